package app.split

import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity

/** A split screen's step, by [id]: 3 (`app/click/ViewActionHandler` 3, once its dialog is gone) splits. */
class SplitActionHandler(private val id: Int, private val target: Any) : () -> Unit {
    override fun invoke() {
        when (id) {
            3 -> (target as PDFSplitPlanSelectActivity).split()
        }
    }
}
