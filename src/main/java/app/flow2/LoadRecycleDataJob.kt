/*
 * Reads the recycle-bin list on the IO dispatcher and splits it into expired and kept items by
 * remainingDays(). Expired items are deleted on IO. The activity's list, saved count, views and
 * adapter are then updated from the kept items on the calling context.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import android.view.View
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil as RecycleBinStore
import elvibex.office.viewer.filereader.process.ProcessState as RecycleBinState
import elvibex.office.viewer.filereader.utils.RecycleBinUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the recycle bin, deletes files kept there for 30 days or more and shows the rest. */
suspend fun LoadRecycleDataJob(activity: RecycleBinActivity) {
    val files = withContext(Dispatchers.IO) {
        RecycleBinStore.getRecycleFileList(activity)
    }
    val expired = mutableListOf<FileModel>()
    val kept = mutableListOf<FileModel>()
    for (item in files) {
        val daysFromBackup = item.remainingDays()
        // The result is 0 only when remainingDays() is 30 or more. Example: 12 gives 18, so the
        // item is kept; 30 or 45 give 0, so it expires; -2 gives 32 and is kept.
        val daysCountted30day = if (daysFromBackup < 30) 30 - daysFromBackup else 0
        if (daysCountted30day == 0) {
            expired.add(item)
        } else {
            kept.add(item)
        }
    }
    if (expired.isNotEmpty()) {
        // Set before deleting, so the flag is already true even if deletion fails.
        RecycleBinState.needRefreshRecycleBin = true
        withContext(Dispatchers.IO) {
            RecycleBinUtils.deleteRecycleBinFiles(activity, expired)
        }
    }
    // Cleared and refilled in place, so the list object the adapter receives below stays the same
    // one.
    activity.items.clear()
    activity.items.addAll(kept)
    // The stored count reflects only the kept items, matching what the list will show.
    AppPrefs.getInstance(activity).setRecycleFileCount(kept.size)
    activity.setSelectionMode(false)
    activity.loadingView?.visibility = View.GONE
    // Content and empty views take opposite states, so exactly one of them is visible.
    activity.contentView?.visibility = if (activity.items.isEmpty()) View.GONE else View.VISIBLE
    activity.emptyView?.visibility = if (activity.items.isNotEmpty()) View.GONE else View.VISIBLE
    val adapter = activity.adapter
    adapter?.dataList = activity.items
    adapter?.hasData = activity.items.isNotEmpty()
    adapter?.refreshList()
}
