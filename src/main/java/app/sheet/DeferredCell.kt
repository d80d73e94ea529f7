package app.sheet

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A picker's option list of another version (nothing here shows one): the options, the one picked, and what hears of
 * a new pick (old and new place), as `app/sheet/ChoiceClickListener`'s branch 0 knows it. `app/sheet/PickerFragment`
 * makes it with the [factory] that makes its rows; a tap on a row picks it (ChoiceClickListener 0).
 */
class DeferredCell(@JvmField val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var selected = -1
    @JvmField
    val items = ArrayList<Any?>()
    @JvmField
    var onSelect: (Int, Int) -> Unit = { _, _ -> }
    lateinit var factory: DefaultCellFactory

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = factory.create(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        factory.bind(holder, items[position], position == selected)
        holder.itemView.setOnClickListener(ChoiceClickListener(this, position, 0))
    }
}
