package app.callback

import android.content.DialogInterface

/**
 * A merged listener that is not in the tree, written with the branch its caller uses (`app/rate/ActionClickListener` 4,
 * the organize screen's exit dialog): 8, its cancel by the back key closes the dialog and the screen stays.
 */
class OrganizeResultCallback(private val kind: Int, private val target: Any) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        when (kind) {
            8 -> dialog.dismiss()
        }
    }
}
