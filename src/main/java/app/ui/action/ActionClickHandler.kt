package app.ui.action

import android.view.View
import app.sheet.ConfirmDialog

/** Click listener by [id]; only the branch the tree names is written. 4: the action of `app/sheet/ConfirmDialog` closes it (its job can't be read further). */
class ActionClickHandler(private val id: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            4 -> (target as ConfirmDialog).dismiss()
        }
    }
}
