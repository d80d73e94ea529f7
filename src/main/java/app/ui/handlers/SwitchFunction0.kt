/*
 * Runs one of several unrelated zero-argument actions chosen by id. Each branch casts target to
 * the one type it expects, so a mismatched id and target throws ClassCastException. Branches that
 * produce something return it: a view model, a query string or a delegated call's result. The rest
 * return Unit, and any id above 11 treats target as a Kotlin function and runs it.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.merge.view.PDFMergePreviewActivity
import elvibex.office.viewer.filereader.scan.SelectPhotosPreviewActivity
import elvibex.office.viewer.filereader.test.TestFileUploadActivity
import elvibex.office.viewer.filereader.utils.debug.DebActivity
import app.editlog.Analytics as EventLog
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.inmobi.media.Ed
import com.inmobi.media.Xn
import com.inmobi.media.n1_2
import com.inmobi.media.wi_2
import com.inmobi.media.xi_2
import com.moloco.sdk.internal.h_2
import app.home.HomeFragment
import selection.MergeSelection as MergeFiles
import mergeui.MergePresenter
import net.ParsedUrl
import photos.SelectPhotosViewModel
import com.zaldadex.upgradelib.UpgradeConfigManager.Settings as UpgradeConfig
import sheet.SheetFragment
import strings.StringLookup as TextCodec
import com.zaldadex.upgradelib.UpgradeConfigManager as ConfigCenter
import com.zaldadex.upgradelib.UpgradeDialogCallback as UpgradeCallback

/**
 * Zero-argument callback whose behaviour is chosen by [id]; [target] is the object it works on.
 */
class SwitchFunction0(
    val id: Int,
    val target: Any?
) : () -> Any? {

    override fun invoke(): Any? {
        return when (id) {
            0 -> ViewModelProvider(target as SelectPhotosPreviewActivity).get(
                SelectPhotosViewModel::class.java
            )

            1 -> {
                val url = target as ParsedUrl
                // Takes the text between the first '?' and the next '#' after it: for
                // "a/b?x=1&y=2#top" start is 4 and end is 11, giving "x=1&y=2"; with no '#' the
                // text runs to the end.
                val start = url.urlString.indexOf('?') + 1
                // indexOf returns -1 when there is no '?', so start becomes 0 and the result is an
                // empty string.
                if (start == 0) "" else {
                    val urlString = url.urlString
                    val end = urlString.indexOf('#', start)
                    if (end == -1) {
                        urlString.substring(start)
                    } else {
                        urlString.substring(start, end)
                    }
                }
            }

            2 -> {
                EventLog.log(EventLog.instance, TextCodec.decode("", ""), TextCodec.decode("", ""))
                val activity = (target as HomeFragment).activity as? MainActivity
                if (activity != null) {
                    val helper = activity.upgradeManager
                    val center = ConfigCenter.getInstance()
                    // The config is loaded before its settings are read, and the setting's second
                    // value must be a Boolean or the cast below throws.
                    center.loadConfig()
                    val second = (center.upgradeConfig.settings as UpgradeConfig).upgradeOpenSetting.second
                    // With the setting off the new-version flag is cleared; with it on, the dialog
                    // is shown only when not already showing, so repeated calls never stack a
                    // second one.
                    if (!(second as Boolean)) {
                        helper.newVersion.value = false
                    } else if (!helper.upgradeDialog().isShowing) {
                        helper.upgradeDialog().show(activity, UpgradeCallback(helper, activity, activity))
                    }
                }
                // The refresh event is posted even when the fragment is not attached to a
                // MainActivity.
                val application = ProApplication.getInstance()
                if (application != null) {
                    application.refreshEvent?.postValue(true)
                }
                Unit
            }

            3 -> {
                val context = target as DebActivity
                context.startActivity(Intent(context, TestFileUploadActivity::class.java))
                Unit
            }

            4 -> {
                target as MergePresenter
                Unit
            }

            5 -> (target as h_2).a.j()

            6 -> {
                // The merge selection is reset before the presenter is destroyed and the screen
                // finished.
                MergeFiles.reset()
                val activity = target as PDFMergePreviewActivity
                activity.presenter?.destroy()
                activity.finish()
                Unit
            }

            7 -> Ed.b(target as Ed)

            8 -> Xn.o(target as Xn)

            9 -> n1_2.d(target as n1_2)

            10 -> xi_2.b(target as wi_2)

            11 -> {
                (target as SheetFragment).listener?.onResult(false)
                Unit
            }

            else -> {
                (target as Function0<*>).invoke()
                // The wrapped function's result is discarded, so this branch always yields Unit.
                Unit
            }
        }
    }
}
