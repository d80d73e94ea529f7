package actions

import elvibex.office.viewer.filereader.split.view.PDFSplitCustomSelectActivity

/**
 * A dispatcher not in the tree, written with the branch its caller uses (`app/click/CallbackDispatcher` 4): 0, the
 * storage permission there, the pages picked for a split go on to be split.
 */
class PermissionResultAction(val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> (target as PDFSplitCustomSelectActivity).confirm()
        }
        return Unit
    }
}
