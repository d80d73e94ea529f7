package app.dispatch

import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity

/**
 * A merged runnable dispatcher that is not in the tree, written with the branch its caller uses:
 * 1, the PDF that `DispatchTask` 1 read off the main thread is shown.
 */
class UiDispatchTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val activity = target as PDF2WordConvertActivity
                val core = activity.pdfInfo ?: return activity.onFileUnavailable()
                activity.pdfCore = core
                activity.initDocView(core)
            }
        }
    }
}
