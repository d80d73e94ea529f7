package app.adapter

import android.view.View
import app.model.ActionItem

/** A tap on a question opens its answer, or closes it. */
class CellOverlay(val position: Int, val item: ActionItem, val adapter: FaqAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        item.expanded = !item.expanded
        adapter.notifyItemChanged(position)
        adapter.clickListener?.onClick(view, item.expanded)
    }
}

/** "No" under an answer: the thanks show, and the feedback form opens. */
class AttributeSource(val position: Int, val item: ActionItem, val adapter: FaqAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        item.hideDetail = true
        adapter.notifyItemChanged(position)
        adapter.listener?.invoke()
    }
}
