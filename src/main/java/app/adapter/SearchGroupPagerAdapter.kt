/*
 * Shows one page per entry in groupTypes, and each page holds its own list of search results.
 * Binding a page filters the shared items list by file type and a case-insensitive name query,
 * then builds a new RowWrapper for that page, records it under the page position and hands it the
 * filtered list. removeDeleted edits the shared list and rebinds every page. refreshCurrent and
 * sortCurrent act on the RowWrapper recorded for selectedGroup, so they have an effect only after
 * that page has bound with results. Dragging any page's list hides the soft keyboard.
 */
package app.adapter

import app.cache.model.FileModel
import app.prefs.AppSettings
import sort.FileComparatorFactory
import logging.Logger

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.FileSearchActivity

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale
import strings.StringLookup

/**
 * items is the unfiltered source list; every page bind filters from it, so changes to it show up
 * only after pages rebind.
 */
class SearchGroupPagerAdapter(val context: FileSearchActivity,
    //  初始的列表
    var items: ArrayList<FileModel>,val host: FileSearchActivity,val activity: FileSearchActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Fixed at six entries, 0 to 5, so page position and group type are the same number.
     */
    val groupTypes = ArrayList<Int>()
    var selectedGroup: Int = 0

    var searchText: String = ""

    /**
     * Keyed by page position and overwritten on each non-empty bind; a page that binds with no
     * results does not add or replace an entry.
     */
    val adaptersByPosition = SparseArray<RowWrapper>()
    /**
     * Holds the adapter of the most recently bound page, which is null if that page was empty, and
     * is not necessarily the page at selectedGroup.
     */
    var currentAdapter: RowWrapper? = null

    init {
        groupTypes.add(0)
        groupTypes.add(1)
        groupTypes.add(2)
        groupTypes.add(3)
        groupTypes.add(4)
        groupTypes.add(5)
    }



    /**
     * Keeps every item whose key matches no deleted model's key, then refills items in place so
     * the same list object stays shared. For example, keys A, B, C with B deleted leave A, C.
     * notifyDataSetChanged then rebinds all pages, which refilters the list and builds new row
     * adapters.
     */
    fun removeDeleted(needDelFileModelList: List<FileModel>) {
        try {
            val fileList = ArrayList<FileModel>()
            val length: Int = this.items.size
            for (i in 0 until length) {
                if (i < this.items.size) {
                    val fileModel = this.items[i]
                    var isExist = false
                    for (deleteFile in needDelFileModelList) {
                        if (fileModel.key == deleteFile.key) {
                            isExist = true
                            break
                        }
                    }
                    if (!isExist) {
                        fileList.add(fileModel)
                    }
                }
            }
            this.items.clear()
            this.items.addAll(fileList)
            notifyDataSetChanged()
        } catch (e: Throwable) {
            Logger.logError(
                StringLookup.d("", ""), e
            )
        }
    }

    fun refreshCurrent() {
        // SparseArray.get returns null for a position that was never stored, hence the null check.
        adaptersByPosition.get(selectedGroup).let { adapter ->
            if (adapter != null){
                adapter.selectIndex(adapter.selectedIndex)
            }
        }
    }

    /**
     * Sorts a copy of the current page's list using the sort content and order read from
     * AppSettings, so the list the page was filtered into is not reordered in place. The copy is
     * assigned and refreshed even if the comparator throws.
     */
    fun sortCurrent() {
        adaptersByPosition.get(selectedGroup)?.let { adapter ->
            val sortContent = AppSettings.getInstance(adapter.activity).getSortContentType()
            val sortOrder = AppSettings.getInstance(adapter.activity).getSortOrderType()
            val list = ArrayList(adapter.items)

            try {
                list.sortWith(
                    FileComparatorFactory.FileComparator(
                        sortContent,
                        sortOrder
                    )
                )
            } catch (e: Throwable) {
                Logger.logError("fmusl", e)
            }

            adapter.items = list
            adapter.refresh()
        }
    }



    /**
     * Each page is a result list with an empty-state view from activity_file_search_content;
     * binding shows exactly one of the two.
     */
    class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val resultList: RecyclerView = view.findViewById(R.id.searchResultList)
        val emptyView: View = view.findViewById(R.id.emptyView)

    }

    override fun getItemCount(): Int = groupTypes.size

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is GroupViewHolder) return
        val groupType: Int = groupTypes[position]
        // 局部变量
        val query = searchText
        val sourceItems = items

        // Group 0 accepts every item. Group 2 also accepts fileType 7, and group 3 also accepts
        // fileType 8. Any other group needs an exact fileType match. So, for example, an item with
        // fileType 7 appears on pages 0 and 2.
        val filteredItems = ArrayList<FileModel>().apply {
            for (item in sourceItems) {
                val matchDesc = when (groupType) {
                    0 -> true
                    1 -> item.fileType == groupType
                    2, 7 -> item.fileType == 2 || item.fileType == 7
                    3, 8 -> item.fileType == 3 || item.fileType == 8
                    4 -> item.fileType == groupType
                    5 -> item.fileType == groupType
                    else -> item.fileType == groupType
                }

                if (!matchDesc) continue

                // Both sides are lowercased with Locale.ROOT, so the query "Rep" matches
                // "report.docx". When query.isEmpty() is true, every type-matching item is kept.
                val matchQuery = query.isEmpty() || item.name.lowercase(Locale.ROOT) .contains(query.lowercase(Locale.ROOT))
                if (matchQuery) add(item)
            }
        }
        // 切换显示状态
        if (filteredItems.isEmpty()) {
            holder.resultList.visibility = View.GONE
            holder.emptyView.visibility = View.VISIBLE
            currentAdapter = null
            return
        }

        holder.resultList.visibility = View.VISIBLE
        holder.emptyView.visibility = View.GONE

        val adapter = RowWrapper(context,host).also {
            currentAdapter = it
            adaptersByPosition.put(position, it)
        }

        // Before the swap, the RowWrapper previously shown on this list is unhooked from its
        // RecyclerView's scroll listener and marked as detached.
        holder.resultList.getAdapter()?.let { oldAdapter ->
            if (oldAdapter is RowWrapper) {
                oldAdapter.recyclerView?.removeOnScrollListener(oldAdapter.scrollListener)
                oldAdapter.detached = true
            }
        }
        holder.resultList.adapter = adapter
        adapter.attach(holder.resultList)
        // A new layout manager is created on every bind along with the adapter.
        holder.resultList.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // At this point currentAdapter is the new adapter, which receives the query and the
        // filtered list before its first refresh.
        currentAdapter?.apply {
            searchText = this@SearchGroupPagerAdapter.searchText
            items = filteredItems
            refresh()
        }

        //滑动隐藏键盘
        holder.resultList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
          @SuppressLint("NotifyDataSetChanged"

            )

          override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    activity.searchView?.apply {
                        val context = activity.applicationContext
                        val iBinder = this.windowToken
                        try {
                            (
                                    (context.getSystemService("input_method") ?: throw NullPointerException("null cannot be cast to non-null type android.view.inputmethod.InputMethodManager")
                                    ) as InputMethodManager
                                    ).hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS)
                        }  catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })


    }

    /**
     * Every page inflates the same layout, because viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(
            R.layout.activity_file_search_content,
            parent, false
        )
        return GroupViewHolder(view)
    }


}
