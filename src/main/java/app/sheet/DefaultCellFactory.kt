package app.sheet

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The rows of a [DeferredCell] (another version's picker; nothing here shows one): an option's text, the picked one marked selected. */
class DefaultCellFactory {
    fun create(context: Context): RecyclerView.ViewHolder {
        val row = TextView(context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(row) {}
    }

    fun bind(holder: RecyclerView.ViewHolder, item: Any?, picked: Boolean) {
        val row = holder.itemView as TextView
        row.text = item?.toString()
        row.isSelected = picked
    }
}
