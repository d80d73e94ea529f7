package adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FileListAdapter
import app.cache.model.FileModel

/**
 * The recent tab's pages: all files, then PDF, Word (with RTF), Excel (with CSV), PPT and TXT, the page's
 * position being the file type it lists; each a list of the recent files of its type.
 */
class RecentPagerAdapter(
    val activity: FragmentActivity,
    var fileList: ArrayList<FileModel>,
    val listener: FileListAdapter.FileActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Each page's list, once shown. */
    val pages = arrayOfNulls<FileListAdapter>(PAGE_COUNT)

    var currentPage = 0

    override fun getItemCount(): Int = PAGE_COUNT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val list = RecyclerView(activity).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutManager = LinearLayoutManager(activity)
        }
        return object : RecyclerView.ViewHolder(list) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val files = ArrayList(fileList.filter {
            when (position) {
                0 -> true
                2 -> it.type == 2 || it.type == 7
                3 -> it.type == 3 || it.type == 8
                else -> it.type == position
            }
        })
        val adapter = pages[position]?.also { it.setData(files) }
            ?: FileListAdapter(activity, files, listener).also { pages[position] = it }
        (holder.itemView as RecyclerView).adapter = adapter
    }

    /** Takes [removed] out of every page. */
    @SuppressLint("NotifyDataSetChanged")
    fun removeFiles(removed: List<FileModel>) {
        val paths = removed.mapTo(HashSet()) { it.path }
        fileList.removeAll { it.path in paths }
        notifyDataSetChanged()
    }

    companion object {
        const val PAGE_COUNT = 6
    }
}
