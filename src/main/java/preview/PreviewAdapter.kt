/*
 * Lists the split's parts in a RecyclerView, one row per SplitState.Part in items. Each row shows
 * the part's name and the source pages it holds. The adapter never fills items itself, and rows
 * read it only when bound, so a change to the list shows only after a notify call. Each bind
 * formats its text through string resources.
 */
package preview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.split.view.PDFSplitPreviewActivity
import state.SplitState

/** The split's parts, one a row: the part's name and the pages of the source it holds. */
class PreviewAdapter(val context: Context, val activity: PDFSplitPreviewActivity) :
    RecyclerView.Adapter<PreviewAdapter.Holder>() {
    val items = ArrayList<SplitState.Part>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val pages: TextView = view.findViewById(R.id.tv_pages)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_split_preview, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val part = items[position]
        holder.name.text = context.getString(R.string.split_part_name, part.name)
        // Page indexes are zero-based but shown one-based, so pages [0, 2, 3] read as "1, 3, 4".
        holder.pages.text = context.getString(R.string.split_part_pages, part.pages.joinToString(", ") { (it + 1).toString() })
    }
}
