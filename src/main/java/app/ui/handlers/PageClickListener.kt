package app.ui.handlers

import android.view.View
import items.PositionItem
import listitems.LabelAdapter

/** The paper-size list's clicks, by [id]. */
class PageClickListener(private val id: Int, private val target: Any, private val value: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            // a paper size is chosen: its mark moves to it
            1 -> {
                val adapter = target as LabelAdapter
                adapter.selectedPoint = value as PositionItem
                adapter.notifyItemRangeChanged(0, adapter.itemCount, 1)
            }
        }
    }
}
