package app.ui.handlers

import android.view.View
import app.dialog.SortOrderPopup

/**
 * Click listener by [id]; only the branch the built code makes is written. 2: the sort popup's "none" row,
 * written from its name (its lines don't show it): the popup closes keeping no new order.
 */
class UiClickHandler(private val id: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            2 -> (target as SortOrderPopup).dismiss()
        }
    }
}
