/*
 * Pages favorite files by tab. Each of the six pages holds its own RecyclerView, backed by a
 * FavoriteFileAdapter that shows the part of fileModels matching that page's tab type.
 * Sub-adapters and holders are kept in SparseArrays keyed by page position; sub-adapters are
 * created on first bind and reused afterwards. removeFiles edits the shared list and rebinds every
 * page, refreshTab rebinds one page, and sortCurrentList reorders the page at currentPosition.
 */
package app.adapter

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.FavoriteActivity
import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import app.editlog.setDefaultLayoutAnimation
import logging.Logger
import app.prefs.AppSettings
import app.sort.FileComparatorFactory
import app.sort.ListSorter
import strings.StringLookup

class FavoritePagerAdapter(
    activity: FavoriteActivity,
    var fileModels: ArrayList<FileModel>,
    host: FavoriteActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: FavoriteActivity = activity
    val host: FavoriteActivity = host
    val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Each value from 0 to 5 equals its position, so indexOf a tab type gives its page.
     */
    val tabTypes: ArrayList<Int> = ArrayList<Int>()
    val subAdapters: SparseArray<FavoriteFileAdapter> = SparseArray<FavoriteFileAdapter>()
    val holders: SparseArray<PageHolder> = SparseArray<PageHolder>()
    var currentPosition = 0
    val selectionStates: ArrayList<Boolean> = ArrayList<Boolean>()

    init {
        tabTypes.add(0)
        tabTypes.add(1)
        tabTypes.add(2)
        tabTypes.add(3)
        tabTypes.add(4)
        tabTypes.add(5)

        // 선택 상태 초기화
        for (i in tabTypes.indices) {
            selectionStates.add(false)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeFiles(needDelFileModelList: List<FileModel>) {
        try {
            // Keeps each model whose path matches no path in the deletion list; an empty deletion
            // list keeps everything. The list is refilled in place, so other holders of fileModels
            // see the change, and the full notify re-filters every page.
            val newList = ArrayList<FileModel>()
            for (i in fileModels.indices) {
                val fileModel = fileModels.get(i)
                var isFileExist = false
                for (deleteModel in needDelFileModelList) {
                    if (deleteModel.path == fileModel.path) {
                        isFileExist = true
                        break
                    }
                }
                if (!isFileExist) {
                    newList.add(fileModel)
                }
            }
            fileModels.clear()
            fileModels.addAll(newList)
            notifyDataSetChanged()
        } catch (e: Throwable) {
            Logger.log(StringLookup.lookup("", ""), e)
        }
    }

    fun sortCurrentList() {
        // Does nothing when the current page has not been bound yet.
        val adapter = subAdapters.get(currentPosition)
        if (adapter != null) {
            val list = adapter.fileModels

            val settings = AppSettings.getInstance(activity)
            val sortOrder = settings.getLayoutMode()
            val sortContent = settings.getViewerMode()

            val currentList: ArrayList<FileModel> = ArrayList<FileModel>()

            for (fileModel in list) {
                // Unavailable files are dropped from the result.
                if (!fileModel.isAvailable) continue
                currentList.add(fileModel)
            }

            try {
                // If building or running the comparator throws, the error is logged and the
                // filtered list is still applied, unsorted.
                val comparator = FileComparatorFactory.FileComparator(sortContent, sortOrder)
                ListSorter.sortWithComparator(currentList, comparator)
            } catch (e: Throwable) {
                Logger.log("fmusl", e)
            }
            adapter.setFileModels(currentList)
        }
    }

    fun refreshTab(tabType: Int) {
        // Tab types not in tabTypes, such as 7, are ignored.
        val position = tabTypes.indexOf(tabType)
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return tabTypes.size
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is PageHolder) return

        holders.put(position, holder)

        val tabType = tabTypes.get(position)

        val filtered: ArrayList<FileModel> = ArrayList<FileModel>()
        // Tab 0 takes every file, tab 2 takes types 2 and 7, tab 3 takes types 3 and 8, and the
        // other tabs need an exact type match. For example, a type 7 file shows in tabs 0 and 2.
        for (model in fileModels) {
            var match = false
            if (tabType == 0) {
                match = true
            } else if (tabType == 2 || tabType == 7) {
                match = (model.type == 2 || model.type == 7)
            } else if (tabType == 3 || tabType == 8) {
                match = (model.type == 3 || model.type == 8)
            } else {
                match = model.type == tabType
            }

            if (match) {
                filtered.add(model)
            }
        }

        // An empty page returns before its sub-adapter is touched, so an existing sub-adapter
        // keeps its previous list.
        if (filtered.isEmpty()) {
            holder.recyclerView.visibility = View.GONE
            holder.emptyView.visibility = View.VISIBLE
            return
        }

        holder.recyclerView.visibility = View.VISIBLE
        holder.emptyView.visibility = View.GONE

        var adapter = subAdapters.get(position)
        // The layout animation is installed only when the page's sub-adapter is first created.
        if (adapter == null) {
            adapter = FavoriteFileAdapter(activity, filtered, host)
            subAdapters.put(position, adapter)
            setDefaultLayoutAnimation(holder.recyclerView)
        }
        holder.recyclerView.setAdapter(adapter)
        adapter.attachRecyclerView(holder.recyclerView)
        holder.recyclerView.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        // The filtered list replaces the sub-adapter's data on every bind, including right after
        // creation.
        adapter.setFileModels(filtered)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every page uses the same layout, whatever the viewType.
        val view = inflater.inflate(R.layout.fm_favorite_list, parent, false)
        return PageHolder(view)
    }

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val emptyView: View = view.findViewById<View>(R.id.empty_view)
    }
}
