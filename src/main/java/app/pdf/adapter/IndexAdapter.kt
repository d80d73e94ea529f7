/*
 * Shows each letter as a centred TextView row and marks one row as selected. The selected index is
 * the only state; setSelectedPosition changes it and redraws just the rows whose mark changes, and
 * onBindViewHolder reads it back.
 */
package app.pdf.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R

/** The letters of the font list's A-Z index; the one touched last is marked. */
class IndexAdapter(private val letters: List<String>) : RecyclerView.Adapter<IndexAdapter.Holder>() {

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * A value of -1 means no row is marked, and only setSelectedPosition changes it.
     */
    private var selected = -1

    fun setSelectedPosition(position: Int) {
        // Picking the same position again redraws nothing. Moving from 2 to 5 redraws rows 2 and
        // 5, and the first pick from -1 redraws only the new row.
        if (position == selected) return
        val old = selected
        selected = position
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = letters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(parent.context)
        view.gravity = Gravity.CENTER
        view.textSize = 11f
        view.setTextColor(parent.context.getColor(R.color.text_primary))
        view.setBackgroundResource(R.drawable.bg_edit_tool)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.text = letters[position]
        holder.view.isSelected = position == selected
    }
}
