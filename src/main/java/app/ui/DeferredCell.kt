package app.ui

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fonts.DecorViewCallback
import app.fonts.FontItem
import elvibex.office.viewer.filereader.R

/**
 * The rows of the editor's font list: each shows its font's name (a catalog family also its preview and
 * where its download stands) and is marked when it is the font in use; a tap goes to [listener] through
 * [StateClickListener]: a font that is there is applied, a family that is not is fetched.
 */
class DeferredCell(@JvmField val listener: Listener) : RecyclerView.Adapter<DeferredCell.Holder>() {

    interface Listener {
        fun onPrimaryClick(item: FontItem)

        fun onSecondaryClick(item: FontItem)
    }

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    var items: List<FontItem> = emptyList()
    /** The name of the font in use. */
    var current: String? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(parent.context)
        val pad = parent.resources.getDimensionPixelSize(R.dimen.font_row_padding)
        view.setPadding(pad, pad, pad, pad)
        view.gravity = Gravity.CENTER_VERTICAL
        view.compoundDrawablePadding = pad
        view.setTextColor(parent.context.getColor(R.color.text_primary))
        view.setBackgroundResource(R.drawable.bg_edit_tool)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        item.family?.let { item.kind = it.kind }
        val view = holder.view
        val context = view.context
        view.text = when (item.kind) {
            DecorViewCallback.NOT_INSTALLED -> context.getString(R.string.font_state_download, item.label)
            DecorViewCallback.DOWNLOADING -> context.getString(R.string.font_state_downloading, item.label)
            DecorViewCallback.FAILED -> context.getString(R.string.font_state_unavailable, item.label)
            else -> item.label
        }
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.family?.row?.iconRes ?: 0, 0, 0, 0)
        view.isSelected = item.name == current
        view.setOnClickListener(StateClickListener(AttributeReader.Entry(item, view.isSelected, item.kind == DecorViewCallback.INSTALLED), this, item))
    }
}
