/*
 * Shows a list of strings with a check icon and highlights at most one row, the one at
 * selectedPosition. Each bind passes the row's string to a ClickAction2 listener together with
 * this adapter.
 */
package app.imageadapter

import elvibex.office.viewer.filereader.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.rename.ClickAction2
import app.listeners.ItemListener
import strings.StringLookup

class StringListAdapter(val context: Context, val listener: ItemListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<String>()
    /**
     * null means no row is highlighted.
     */
    var selectedPosition: Int? = null

    init {
        StringLookup.decode("", "")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_screen_language, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as ItemViewHolder
        val language = items[position]
        item.title.text = language

        // Every row sets both icon and colour in one branch or the other, so a recycled holder
        // never keeps a previous row's highlight.
        if (selectedPosition != null && selectedPosition == position) {
            item.icon.setImageResource(R.drawable.ic_check_circle)
            item.title.setTextColor(context.getColor(R.color.graybackorg))
        } else {
            item.icon.setImageResource(R.drawable.ic_check_circle_unselect)
            item.title.setTextColor(context.getColor(R.color.graytwo))
        }

        // Rebuilt on every bind, so the listener carries the string now at this position rather
        // than one from an earlier use of the holder.
        item.itemView.setOnClickListener(ClickAction2(4, this, language))
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            StringLookup.decode("", "")
        }

        val title: TextView = view.findViewById(R.id.tvLanguage)
        val icon: ImageView = view.findViewById(R.id.ivLanguageIcon)
    }
}
