package app.sheet

import androidx.recyclerview.widget.RecyclerView

/**
 * A picker's option list of another version, as `app/sheet/ChoiceClickListener`'s branch 0 knows it (nothing here
 * shows one): the options, the one picked, and what hears of a new pick (old and new place).
 */
abstract class DeferredCell : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var selected = -1
    @JvmField
    val items = ArrayList<Any?>()
    @JvmField
    var onSelect: (Int, Int) -> Unit = { _, _ -> }
}
