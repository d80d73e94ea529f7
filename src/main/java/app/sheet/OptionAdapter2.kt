package app.sheet

import androidx.recyclerview.widget.RecyclerView

/**
 * A picker's option list of another version, as `app/sheet/SelectClickListener`'s branch 0 and
 * `app/dialog/rename/MultiActionClickListener`'s branch 1 know it (nothing here shows one): the options, the one
 * picked, its value, and what hears of a new pick (old and new place).
 */
abstract class OptionAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var selected = -1
    @JvmField
    val items = ArrayList<Int>()
    @JvmField
    var onSelect: (Int, Int) -> Unit = { _, _ -> }

    val selectedValue: Int?
        get() = items.getOrNull(selected)
}
