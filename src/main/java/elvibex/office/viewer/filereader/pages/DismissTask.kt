package elvibex.office.viewer.filereader.pages

import elvibex.office.viewer.filereader.viewer.dialog.LoadingDialog

/** [type] 1: closes the viewer's loading dialog once its bar is full. */
class DismissTask(val dialog: LoadingDialog, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            1 -> if (dialog.isAdded) dialog.dismissAllowingStateLoss()
        }
    }
}
