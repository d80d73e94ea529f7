/*
 * Shows each string in items as one row: onCreateViewHolder inflates item_upgrade_reason, whose
 * root must be an AppCompatTextView or the cast throws, and onBindViewHolder sets the row's text
 * from the item at its position.
 */
package app.upgrade

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R

/** The update dialog's reasons, a line each. */
class ReasonAdapter(val context: Context) : RecyclerView.Adapter<ReasonAdapter.Holder>() {
    /**
     * Only read here, for the row count and each row's text.
     */
    val items = ArrayList<String>()

    class Holder(val text: AppCompatTextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_upgrade_reason, parent, false) as AppCompatTextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position]
    }
}
