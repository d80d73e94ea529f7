package factory

import android.view.View
import app.dialog2.FileOptionsDialog
import app.dialog2.runTool

/**
 * A merged click dispatcher that is not in the tree, written with the branch its caller uses: 3, the options
 * sheet's merge (as app/factory/ClickListener's branch 3).
 */
class FactoryClickListener(private val kind: Int, private val dialog: FileOptionsDialog, private val badge: View?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            3 -> dialog.runTool(badge) { file, password, ok -> dialog.listener.onExport(file, password, ok) }
        }
    }
}
