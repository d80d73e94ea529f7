/*
 * Runs one of three deferred actions picked by kind, casting first and second to the types that
 * kind expects: an eraser guide callback, the end of an organize activity's timed load, or a
 * recycle bin refresh.
 */
package app.editlog

import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.view.EraserGuideLayout
import android.net.Uri
import callbacks.UriCallback
import guide.EraserGuideCallback
import logging.Logger
import stats.Tracker
import strings.StringLookup
import kotlin.jvm.internal.Ref

class ActionCallback(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : () -> Unit {
    override fun invoke() {
        // Arguments of the wrong type for the chosen kind fail with ClassCastException only when
        // invoke runs, not at construction.
        when (kind) {
            0 -> {
                (first as EraserGuideCallback).invoke(second as EraserGuideLayout)
            }
            1 -> {
                val currentTimeMillis = System.currentTimeMillis()
                val activity = first as PDFOrganizeActivity
                val elapsed = currentTimeMillis - activity.startTime
                Logger.log(StringLookup.decode("", "") + elapsed + StringLookup.decode("", ""))
                activity.startTime = 0L
                activity.viewModel()
                Tracker.track(activity)
                val pageLoader = activity.pageLoader
                // With no page loader the URI callback is skipped; otherwise it runs later on the
                // loader's handler.
                if (pageLoader != null) {
                    val callback = UriCallback(activity, second as Uri)
                    pageLoader.handler.post(androidx.browser.customtabs.k_2(false, pageLoader, callback))
                }
            }
            else -> {
                // Any kind other than 0 and 1 lands here, and the refresh runs only while the
                // shared flag is false.
                if (!(first as Ref.BooleanRef).element) {
                    (second as RecycleBinActivity).refreshList()
                }
            }
        }
    }
}
