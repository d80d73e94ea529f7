package app.clicks

import android.view.View
import app.dialog2.DeleteConfirmDialog

/** Click listener by [id]; only the branch the tree names is written. 6: the delete confirm's cancel closes it (as its twin `EmptyBinConfirmDialog`'s does). */
class DialogButtonClickListener(private val id: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            6 -> (target as DeleteConfirmDialog).dismissDialog()
        }
    }
}
