/*
 * Runs a pager-style adapter with one page for each file-type filter, each page showing an inner
 * list of the SearchItems that match its type and the current keyword. All pages read the shared
 * items list, and syncItems removes entries by path and then rebinds every page. Each bind builds
 * a fresh ResultAdapter, records it in currentAdapter and adaptersByPosition, swaps it into the
 * page's RecyclerView and fills it with the filtered list. Scroll state from the inner list comes
 * back through the holder's isIdle and hasPendingRefresh flags, and through scrollCallback when a
 * drag starts.
 */
package elvibex.office.viewer.filereader.pages.list

import elvibex.office.viewer.filereader.R
import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import model.SearchItem
import util.AppUtils

class FileSearchVPAdapter(val context: Context, var items: ArrayList<SearchItem>, val listener: ResultAdapter.ResultListener, val scrollCallback: ScrollCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Maps page position to a file type, and its size sets the page count.
     */
    val filterTypes: ArrayList<Int> = ArrayList()
    var selectedIndex: Int = 0
    var keyword: String = ""
    /**
     * Keyed by page position and overwritten each time that page is bound again.
     */
    val adaptersByPosition = SparseArray<ResultAdapter>()
    var autoRefresh = true
    /**
     * Follows the most recent bind, not the visible page, and is null if that bind found no
     * matches.
     */
    var currentAdapter: ResultAdapter? = null

    interface ScrollCallback {
        fun onDragStart()
    }

    /**
     * Gives six pages, in order, for types 0 through 5.
     */
    init {
        filterTypes.add(0)
        filterTypes.add(1)
        filterTypes.add(2)
        filterTypes.add(3)
        filterTypes.add(4)
        filterTypes.add(5)
    }

    /**
     * Keeps only items whose path is absent from list, so items A, B, C with list [B] become A, C;
     * the same ArrayList instance is refilled rather than replaced, and any Throwable is logged
     * instead of rethrown.
     */
    fun syncItems(list: List<SearchItem>) {
        try {
            val filtered = ArrayList<SearchItem>()
            for (i in 0 until items.size) {
                if (i < items.size && list.none { items[i].path == it.path }) {
                    filtered.add(items[i])
                }
            }
            items.clear()
            items.addAll(filtered)
            notifyDataSetChanged()
        } catch (e: Throwable) {
            AppUtils.logError(AppUtils.decode("", ""), e)
        }
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchResultHolder) {
            // Page position picks the type, so page 0 gets type 0 and so on.
            val kind = filterTypes[position]
            val query = keyword

            val listData = ArrayList<SearchItem>()
            for (item in items) {
                val itemKind = item.fileType
                // Type 0 matches everything; type 2 also takes in type 7
                val matchesFilter = (kind == 0) || (kind == 2 && (itemKind == 2 || itemKind == 7)) || kind == itemKind
                // Matching ignores case through Locale.ROOT, and an empty keyword matches every
                // item; for example, the query "pdf" matches "Report.PDF".
                val matchesQuery = if (query.isNotEmpty()) {
                    val lcTitle = item.fileName.lowercase(Locale.ROOT)
                    val lcQuery = query.lowercase(Locale.ROOT)
                    lcTitle.contains(lcQuery)
                } else true
                if (matchesFilter && matchesQuery) {
                    listData.add(item)
                }
            }

            // With no matches the list is hidden and the empty view is shown.
            if (listData.isEmpty()) {
                holder.recyclerView.visibility = View.GONE
                holder.emptyView.visibility = View.VISIBLE
                currentAdapter = null
            } else {
                holder.recyclerView.visibility = View.VISIBLE
                holder.emptyView.visibility = View.GONE

                val resultAdapter = ResultAdapter(context, listener)
                        .apply {
                            // Refreshes one row now, or defers it until scrolling stops
                            val refreshItem: (Int) -> Unit = { pos ->
                                if (autoRefresh && pos >= 0 && pos < this.items.size) {
                                    if (holder.isIdle) {
                                        notifyItemChanged(pos)
                                    } else {
                                        holder.hasPendingRefresh = true
                                    }
                                }
                            }
                }

                currentAdapter = resultAdapter
                adaptersByPosition.put(position, resultAdapter)

                // The adapter being replaced loses its scroll listener on the view it was attached
                // to and is marked detached before the new one is installed.
                holder.recyclerView.run {
                    (adapter as? ResultAdapter)?.let { old ->
                        old.attachedRecyclerView?.removeOnScrollListener(old.scrollListener)
                        old.isDetached = true
                    }
                    adapter = currentAdapter
                    currentAdapter?.attachTo(this)
                    layoutManager = LinearLayoutManager(this@FileSearchVPAdapter.context, LinearLayoutManager.VERTICAL, false)
                }

                // Keyword and items are set before refresh so that the refresh uses this bind's
                // data.
                currentAdapter?.let { ad ->
                    ad.keyword = query
                    ad.items = listData
                    ad.refresh()
                }

                // Reports drag starts to scrollCallback and flushes a refresh that was deferred
                // while the list was moving.
                holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                           scrollCallback.onDragStart()
                        }
                        // Dragging and settling both count as busy; only SCROLL_STATE_IDLE is
                        // idle.
                        holder.isIdle = newState == RecyclerView.SCROLL_STATE_IDLE
                        // The pending flag is cleared even when autoRefresh is off, so the
                        // deferred refresh is then dropped.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && holder.hasPendingRefresh) {
                            holder.hasPendingRefresh = false
                            if (autoRefresh) {
                                holder.recyclerView.adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                })
            }
        }
    }

    override fun getItemCount(): Int = filterTypes.size

    /**
     * Every page uses the same layout, and viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_vp_search_file_list, parent, false)
        return SearchResultHolder(view)
    }

    class SearchResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rcv_list)
        val emptyView: View = itemView.findViewById(R.id.cl_empty)
        /**
         * A new holder starts idle with nothing pending.
         */
        var isIdle = true
        var hasPendingRefresh = false
    }
}
