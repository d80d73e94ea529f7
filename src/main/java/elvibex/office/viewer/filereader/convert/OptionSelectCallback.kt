/*
 * Records the option chosen in the option dialog and, on confirm, starts converting the activity's
 * source pages. onItemSelected writes into the shared Ref, and onConfirm reads it later. onConfirm
 * sizes the progress dialog and points the converter's listener at the activity. It then submits a
 * ConvertTask to an executor that is created on first use and reused afterwards.
 */
package elvibex.office.viewer.filereader.convert

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.convert.dialog.OptionDialog
import app.editlog.Analytics as EventTracker
import converter.ConvertTask
import converter.PdfConverter
import kotlin.jvm.internal.Ref
import pool.ThreadPoolHelper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class OptionSelectCallback(
    private val ref: Ref.ObjectRef<String>,
    private val activity: PDF2ImgConvertBaseActivity
) : OptionDialog.OptionDialogCallback {

    override fun onItemSelected(option: String) {
        

        ref.element = option
    }

    override fun onConfirm() {
        EventTracker.logEvent(StringDecoder.decode("", "") + ref.element.lowercase())

        val currentOption = ref.element
        

        // Without a path or source items, no conversion starts and no dialog appears.
        activity.filePath ?: return
        activity.getSourceItems()?.let { items ->
            if (activity.converter == null) {
                activity.converter = PdfConverter()
            }

            activity.convertProcessDialog.apply {
                // This is set before the dialog is shown, so showConvertProcessDialog sees the
                // real page count; with zero items the dialog is marked completed at once.
                maxProgress = items.size
                progressBar?.max = maxProgress
                endCountText?.text = maxProgress.toString()
            }

            activity.converter?.run {
                val path = activity.filePath!!
                val password = activity.password ?: ""

                listener = activity
                activity.showConvertProcessDialog()
                canceled.set(false)
                if (executor == null) {
                    if (ThreadPoolHelper.instance == null) {
                        ThreadPoolHelper.instance = ThreadPoolHelper()
                    }
                    // core and maximum pool sizes
                    val poolSizes = ThreadPoolHelper.getPoolSizes(activity)
                    // Index 0 is the core size and index 1 the maximum. Once 100000 tasks are
                    // queued and every thread is busy, CallerRunsPolicy runs the task on the
                    // calling thread.
                    executor = ThreadPoolExecutor(
                        poolSizes[0],
                        poolSizes[1],
                        5000L,
                        TimeUnit.SECONDS,
                        LinkedBlockingQueue<Runnable>(100000),
                        ThreadPoolExecutor.CallerRunsPolicy()
                    )
                }
                executor?.execute(ConvertTask(this, activity, path, currentOption, items, password, activity))
            }
        }
    }

    override fun onCancel() {

    }
}
