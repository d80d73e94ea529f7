package app.color

import androidx.recyclerview.widget.RecyclerView

/** Another palette's colour list, as `app/sheet/ValueClickListener`'s colour branch knows it (nothing here shows one): the colour picked and what hears of a pick. */
abstract class ColorAdapter(@JvmField val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var selectedItem: ColorItem? = null

    interface Listener {
        fun onColorSelected(item: ColorItem, position: Int)
    }
}
