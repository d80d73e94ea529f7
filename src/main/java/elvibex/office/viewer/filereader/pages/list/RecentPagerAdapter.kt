package elvibex.office.viewer.filereader.pages.list

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel

/**
 * The recent tab's pages: all files, then PDF, Word, Excel, PPT and TXT (the tabs of TabConfigurator),
 * each a list of the recent files of its type.
 */
class RecentPagerAdapter(
    val activity: FragmentActivity,
    var items: ArrayList<FileModel>,
    val listener: FileListAdapter.OnItemActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Each page's list, once shown. */
    val pageAdapters = arrayOfNulls<FileListAdapter>(PAGE_TYPES.size)

    var currentPage = 0

    override fun getItemCount(): Int = PAGE_TYPES.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val list = RecyclerView(activity).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutManager = LinearLayoutManager(activity)
        }
        return object : RecyclerView.ViewHolder(list) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = PAGE_TYPES[position]
        val files = if (type == 0) ArrayList(items) else ArrayList(items.filter { it.type == type })
        val adapter = pageAdapters[position]?.also { it.updateItems(files) }
            ?: FileListAdapter(activity, files, listener).also { pageAdapters[position] = it }
        (holder.itemView as RecyclerView).adapter = adapter
    }

    /** Takes [removed] out of every page. */
    @SuppressLint("NotifyDataSetChanged")
    fun removeItems(removed: List<FileModel>) {
        val paths = removed.mapTo(HashSet()) { it.path }
        items.removeAll { it.path in paths }
        notifyDataSetChanged()
    }

    companion object {
        /** The file type each page lists (0: all). */
        val PAGE_TYPES = intArrayOf(0, 1, 2, 3, 4, 5)
    }
}
