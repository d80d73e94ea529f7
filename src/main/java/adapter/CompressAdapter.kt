package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A row of the compress result's lists: a line of text. */
class SimpleItem(val text: String)

interface ISimpleListener {
    fun onclickItem(position: Int, item: SimpleItem?)
}

interface ICompress {
    fun clickDelete(path: String, id: Int)
}

/** A list of lines; a tap hands the line to [listener]. */
open class SimpleAdapter(val activity: Activity, val listener: ISimpleListener) : RecyclerView.Adapter<SimpleAdapter.Holder>() {
    val items = ArrayList<SimpleItem>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position].text
        holder.text.setOnClickListener { listener.onclickItem(holder.bindingAdapterPosition, items.getOrNull(holder.bindingAdapterPosition)) }
    }
}

/** The files compressed ([type] their kind), a line each; a long press asks [compressListener] to take one out. */
class CompressAdapter(activity: Activity, val type: Int, val compressListener: ICompress) : SimpleAdapter(activity, object : ISimpleListener {
    override fun onclickItem(position: Int, item: SimpleItem?) {}
}) {
    override fun onBindViewHolder(holder: Holder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.text.setOnLongClickListener { val pos = holder.bindingAdapterPosition; items.getOrNull(pos)?.let { compressListener.clickDelete(it.text, pos) }; true }
    }
}
