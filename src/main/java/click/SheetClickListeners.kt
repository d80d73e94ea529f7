package click

import android.view.View
import app.dialog2.FileOptionsDialog
import app.dialog2.runTool

/** A merged click dispatcher that is not in the tree, written with the branch its caller uses: 9, the options sheet's delete. */
class CodeClickListener(private val kind: Int, private val dialog: FileOptionsDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            9 -> {
                dialog.listener.onDelete(dialog.fileModel)
                dialog.dismiss()
            }
        }
    }
}

/** A merged click dispatcher that is not in the tree, written with the branch its caller uses: 11, the options sheet's split. */
class DetailClickListener(private val kind: Int, private val dialog: FileOptionsDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            11 -> dialog.runTool(null) { file, password, ok -> dialog.listener.onTagged(file, password, ok) }
        }
    }
}

/**
 * A merged click dispatcher that is not in the tree, written with the branch its caller uses: 11, the options
 * sheet's PDF to Word, which waits for its feature ([FileOptionsDialog.openFile]).
 */
class UpgradeClickListener(private val kind: Int, private val dialog: FileOptionsDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            11 -> dialog.openFile()
        }
    }
}
