/*
 * Shows the sheet's entries as single-line labels with an icon at the start, and each tap flips an
 * entry's selected flag. setItems copies the list in and redraws every row. The widths map, filled
 * from outside, caps each label. After a toggle the row is redrawn and the dialog rechecks its
 * submit state.
 */
package app.sheet

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R

/**
 * [ActionSheetDialog]'s entries, each a label with its icon before it: the sheet's layout pass sets [widths], the
 * widest a label may be at its place; a tap turns an entry on or off and the sheet reads its state again.
 */
class ItemAdapter(val activity: Activity, val dialog: ActionSheetDialog) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  val widths = HashMap<Int, Int>()
  private val items = ArrayList<ItemModel>()

  fun setItems(list: List<ItemModel>) {
    // If the list passed is the one held, clearing it first would empty it, so it is only redrawn.
    if (list !== items) {
      items.clear()
      items.addAll(list)
    }
    notifyDataSetChanged()
  }

  override fun getItemCount() = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val res = activity.resources
    val label = AppCompatTextView(activity)
    val padding = res.getDimensionPixelSize(R.dimen.home_message_send_icon_drawable_padding)
    label.setPadding(padding, padding, padding, padding)
    label.compoundDrawablePadding = res.getDimensionPixelSize(R.dimen.dialog_fit_margin)
    label.setSingleLine()
    // getDimension returns pixels while textSize takes scaled pixels, so dividing by scaledDensity
    // keeps the dimension's intended size.
    label.textSize = res.getDimension(R.dimen.dialog_body_text_size) / res.displayMetrics.scaledDensity
    label.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      .apply { marginEnd = res.getDimensionPixelSize(R.dimen.group_detail_child_margin) }
    return object : RecyclerView.ViewHolder(label) {}
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val model = items[position]
    val label = holder.itemView as AppCompatTextView
    val size = activity.resources.getDimensionPixelSize(R.dimen.primary_text_size)
    val icon = activity.getDrawable(model.iconRes)?.apply { setBounds(0, 0, size, size) }
    label.setCompoundDrawablesRelative(icon, null, null, null)
    label.text = model.label
    // The stored width covers the text alone, so the icon, its gap and both paddings are added:
    // 200 + 24 + 8 + 10 + 10 gives 252. With no stored width the label is unbounded.
    label.maxWidth = widths[position]?.let { it + size + label.compoundDrawablePadding + label.paddingStart + label.paddingEnd } ?: Int.MAX_VALUE
    label.isSelected = model.selected
    label.setOnClickListener {
      model.selected = !model.selected
      notifyItemChanged(holder.bindingAdapterPosition)
      dialog.updateSubmitState()
    }
  }
}
