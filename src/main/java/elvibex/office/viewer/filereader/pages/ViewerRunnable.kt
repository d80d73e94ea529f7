package elvibex.office.viewer.filereader.pages

import elvibex.office.viewer.filereader.viewer.dialog.LoadingDialog

/** [type] 1: closes the viewer's loading dialog, shown after its work was already done. */
class ViewerRunnable(val dialog: LoadingDialog, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            1 -> DismissTask(dialog, 1).run()
        }
    }
}
