/*
 * Lists date formats, one row each. A bound row shows the format's title, marks itself selected
 * when it equals selectedPattern, and passes its pattern to onItemClick on a tap. Changes to items
 * or to selectedPattern appear only once the adapter is notified.
 */
package signedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R

/** The date format popup's list: one row a format, the selected one marked; a tap goes to [onItemClick]. */
class SignEditAdapter : RecyclerView.Adapter<SignEditAdapter.Holder>() {
    val items = ArrayList<DatePattern>()
    var selectedPattern: DatePattern? = null
    var onItemClick: ((DatePattern) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: AppCompatTextView = view.findViewById(R.id.item_date_selected_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_pdf_date_selected_layout, parent, false))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // Data-class equality applies here, so a different instance with the same pattern and
        // title also shows as selected.
        holder.title.isSelected = item == selectedPattern
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
