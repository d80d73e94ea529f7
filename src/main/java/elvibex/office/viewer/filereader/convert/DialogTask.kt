package elvibex.office.viewer.filereader.convert

import elvibex.office.viewer.filereader.pages.dialog.SdOperationDialog

/** [type] 2: the file action that waited for the SD card's access goes on. */
class DialogTask(val dialog: Any, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            2 -> (dialog as? SdOperationDialog)?.proceed()
        }
    }
}
