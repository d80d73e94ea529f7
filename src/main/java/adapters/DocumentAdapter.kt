/*
 * Shows a file picker's rows in the shared file-list row layout: a type icon, the name, a date and
 * size hint, and a lock marker, with the favorite and more controls hidden. Callers set filtered
 * and then call refresh, since assigning the list does not notify the RecyclerView by itself.
 */
package adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.list.FileListAdapter.FileViewHolder
import elvibex.office.viewer.filereader.utils.FileDescriptionUtils
import elvibex.office.viewer.filereader.utils.FileFormatter

/**
 * A file picker's rows (the file lists' row, without favorite, more and select): [filtered] is what
 * it shows, found by [query]; a tap hands the file to [listener].
 */
open class DocumentAdapter(val context: Context, val listener: OnItemClickListener) : RecyclerView.Adapter<FileViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: FileModel)
    }

    var query = ""

    var filtered: List<FileModel> = emptyList()

    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.adapter = this
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = filtered.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder =
        FileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rcv_support_file_list, parent, false))

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val item = filtered[position]
        // Types 2 to 5 get their own icon, and any other type, PDF included, falls back to the PDF
        // one.
        holder.icon.setImageResource(
            when (item.type) {
                2 -> R.drawable.ic_word
                3 -> R.drawable.ic_excel
                4 -> R.drawable.ic_ppt
                5 -> R.drawable.ic_txt
                else -> R.drawable.ic_pdf
            }
        )
        holder.name.text = item.name
        holder.hint.text = FileDescriptionUtils.buildDescription(
            context, FileDescriptionUtils.formatDate(context, item.modifiedTime), FileFormatter.formatSize(context, item.size), "  "
        )
        holder.lockIcon.visibility = if (item.isLocked()) View.VISIBLE else View.GONE
        // The lock line copies the icon's visibility, so it has to be set after the icon.
        holder.lockLine.visibility = holder.lockIcon.visibility
        holder.favoriteLayout.visibility = View.GONE
        holder.moreButton.visibility = View.GONE
        // itemCount is filtered.size, so with 3 files only position 2 hides its divider.
        holder.dividerLine.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        // The click hands over the item captured at bind time, not the one at the holder's current
        // position.
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }
}
