/*
 * Shows a settings popup's choices as a vertical list, each row showing an option's name and
 * marked selected from that option's own flag. setData swaps in a new list and redraws every row.
 * A tap hands the row's option to listener; the crop and filter listeners then save the choice and
 * redraw, so the mark moves.
 */
package options

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R

/** A settings popup's list: the choices, the one set marked; a tap tells [listener]. */
class OptionsAdapter(val activity: Activity) : RecyclerView.Adapter<OptionsAdapter.Holder>() {
    val options = ArrayList<Option>()
    var listener: ((Option) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: AppCompatTextView = view.findViewById(R.id.tv_option)
    }

    fun setData(data: List<Option>) {
        options.clear()
        options.addAll(data)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // A vertical manager is set only when the list has none, so a manager set in the layout or
        // by the caller is kept.
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_setting_option, parent, false))

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = options[position]
        holder.name.text = option.name
        holder.itemView.isSelected = option.selected
        // The handler captures the option bound here, and each rebind replaces it.
        holder.itemView.setOnClickListener { listener?.invoke(option) }
    }
}
