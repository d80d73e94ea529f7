package signedit

import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity

/** The editor's steps run after a save; 1: the pages show the document as it was saved. */
class AnnotPopupDismissListener(private val activity: PdfEditActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> if (!activity.isFinishing) activity.reloadPages()
        }
    }
}
