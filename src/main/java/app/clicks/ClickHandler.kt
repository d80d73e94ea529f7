package app.clicks

import android.view.View
import app.dialog2.RoundedBottomSheet

/** Click listener by [id]; only the branch the tree names is written. 8: a tap on the premium sheet's root closes it (its job can't be read further). */
class ClickHandler(private val id: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            8 -> (target as RoundedBottomSheet).dismiss()
        }
    }
}
