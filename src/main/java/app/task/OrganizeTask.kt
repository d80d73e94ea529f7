package app.task

import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity

/**
 * A merged runnable that is not in the tree, written with the branch its caller uses (`app/rate/ActionClickListener` 4,
 * the organize screen's exit dialog): 6, leave the screen.
 */
class OrganizeTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            6 -> (target as PDFPageOrganizeActivity).finish()
        }
    }
}
