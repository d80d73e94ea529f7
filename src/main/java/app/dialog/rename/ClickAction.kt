package app.dialog.rename

import android.view.View
import app.adapter.FaqAdapter
import app.model.ActionItem

/** The FAQ's clicks: [type] 3, "Yes" under an answer, shows the thanks. */
class ClickAction(val type: Int, val adapter: FaqAdapter, val item: ActionItem) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            3 -> {
                item.hideDetail = true
                adapter.notifyItemChanged(adapter.items.indexOf(item))
                adapter.menuListener?.onHelpful(item)
            }
        }
    }
}
