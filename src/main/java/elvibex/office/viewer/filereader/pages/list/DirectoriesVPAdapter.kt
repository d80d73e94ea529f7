/*
 * Serves two fixed pages, each with its own vertical list over the same shared items. Bound page
 * holders are remembered by position. refreshItem later uses them to switch between the list and
 * the empty view, and to feed a lazily created DirectoriesAdapter whose mode depends on the page.
 * While a page is not yet bound, refreshItem retries through the handler. Each page's list gets a
 * DirectoriesScrollListener that tracks whether it is idle.
 */
package elvibex.office.viewer.filereader.pages.list

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.utils.IoUtils
import app.cache.model.FileModel

class DirectoriesVPAdapter(
    val context: Context,
    val handler: Handler,
    val listener: DirectoriesAdapter.OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is PageHolder) return
        // Binding only records the holder and fills no views, so a page stays blank until
        // refreshItem runs for its position. Rebinding a position replaces the earlier entry.
        holders.put(position, holder)
    }

    /**
     * One counter is shared by both positions and never reset here. After five retries in total, a
     * call for an unbound page simply does nothing.
     */
    private var retryCount = 0
    private val inflater = LayoutInflater.from(context)
    var items = arrayListOf<FileModel>()
    var isActive = true
    private val holders = SparseArray<PageHolder>(2) // Khởi tạo SparseArray để lưu trữ PageHolder

    override fun getItemCount(): Int {
        // Exactly two pages, positions 0 and 1.
        return 2
    }

    fun refreshItem(position: Int) { // position này dùng để lưu trữ vị trí của PageHolder
        val holder = holders[position]

        // The page may not be bound yet; retry a limited number of times
        if (holder == null && retryCount < 5) { // 5 là 1 ngưỡng
            // Each retry posts a RefreshRunnable for the same position, 200 ms later.
            retryCount++
            handler.postDelayed(RefreshRunnable(this, position), 200)
            return
        }

        // Once retries run out, the holder can still be null here, and the refresh is then
        // skipped.
        if (holder?.recyclerView != null) {
            val itemMode = if (position == 0) {
                1 // 1 là list 1
            } else {
                2 // 2 là list 2
            }
            if (items.isEmpty()) {
                holder.recyclerView.visibility = View.GONE
                holder.emptyView.visibility = View.VISIBLE
            } else {
                holder.recyclerView.visibility = View.VISIBLE
                holder.emptyView.visibility = View.GONE
                // The adapter is created once per page holder. Later calls reuse it and only set
                // mode and items before a full notify.
                if (holder.recyclerView.adapter == null) {
                    val adapter = DirectoriesAdapter(context, listener)
                    val notifyDataUpdate: (Int) -> Unit = update@{ newPosition ->
                        if (!isActive || newPosition < 0 || newPosition >= adapter.items.size) return@update
                        if (holder.scrollIdle) {
                            adapter.notifyItemChanged(newPosition)
                        } else {
                            holder.needsRefresh = true
                        }
                    }
                    holder.recyclerView.adapter = adapter
                    adapter.attachRecyclerView(holder.recyclerView)
                    IoUtils.setupRecyclerView(holder.recyclerView)
                }
                val adapter = holder.recyclerView.adapter as? DirectoriesAdapter
                if (adapter != null) {
                    adapter.mode = itemMode
                    adapter.items = items
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.item_vp_directories, parent, false)
        val pageHolder = PageHolder(itemView)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        pageHolder.recyclerView.layoutManager = layoutManager
        // This keeps the holder's scrollIdle in step with the inner list's scroll state.
        pageHolder.recyclerView.addOnScrollListener(DirectoriesScrollListener(pageHolder, this))

        return pageHolder
    }

    /**
     * Per-page state: scrollIdle mirrors whether the inner list is idle, and needsRefresh marks a
     * redraw that waits until it is.
     */
    class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rcv_list)
        var scrollIdle = true
        var needsRefresh = false
        val emptyView: View = itemView.findViewById(R.id.cl_empty)
    }
}
