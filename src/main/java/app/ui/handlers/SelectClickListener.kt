package app.ui.handlers

import android.annotation.SuppressLint
import android.view.View
import listitems.ColorAdapter
import model.ColorItem

/** The colour list's clicks, by [id]. */
class SelectClickListener(private val id: Int, private val target: Any, private val value: Any) : View.OnClickListener {
    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(v: View?) {
        when (id) {
            // a colour is chosen: its mark moves to it and the screen hears of it
            1 -> {
                val adapter = target as ColorAdapter
                adapter.selectedColor = value as ColorItem
                adapter.notifyDataSetChanged()
                adapter.callback?.onSelected(value)
            }
        }
    }
}
