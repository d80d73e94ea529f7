package app.sheet

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import tools.ScanState

/**
 * A picker's option list of another version, as `app/sheet/SelectClickListener`'s branch 0 and
 * `app/dialog/rename/MultiActionClickListener`'s branch 1 know it: the options, the one
 * picked, its value, and what hears of a new pick (old and new place). Its one maker is the scan mode picker
 * (`SecondPickerFragment`): the options are the scan modes 0 to 2 (the dispatcher's branch names three), each row
 * a single-choice line with the mode's number, the stored mode picked; a tap picks its row (`SelectClickListener` 0).
 */
open class ScanModeAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var selected = -1
    @JvmField
    val items = arrayListOf(0, 1, 2)
    @JvmField
    var onSelect: (Int, Int) -> Unit = { _, _ -> }

    val selectedValue: Int?
        get() = items.getOrNull(selected)

    init {
        selected = items.indexOf(ScanState.getMode(context))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_single_choice, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as CheckedTextView
        row.text = (items[position] + 1).toString()
        row.isChecked = position == selected
        row.setOnClickListener(SelectClickListener(this, position, 0))
    }

    override fun getItemCount(): Int = items.size
}
