/*
 * Handles the answer to a dialog about image adjustments. Either answer logs an "ajust" event.
 * Confirming also launches a coroutine that cancels each item's background task, clears its cached
 * variants and collects its file path. The coroutine then resets the filter selection when needed,
 * deletes the collected files on the IO dispatcher, and refreshes the adapter and preview. It ends
 * by clearing the busy state and running `callback`.
 */
package app.ui.handlers

import mivora.request.MivoRaRequestManager
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import app.editlog.Analytics
import androidx.lifecycle.lifecycleScope
import app.adjust.repo.AdjustItem
import app.adjust.repo.PictureCache
import callback.DialogCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import strings.StringLookup
import java.io.File

/**
 * `files` may contain nulls, which are skipped. `callback` runs last, after every other step.
 */
class AdjustDialogCallback(
    private val activity: ImageAdjustActivity,
    private val files: ArrayList<AdjustItem?>,
    private val callback: suspend () -> Unit
) : DialogCallback {

    override fun onCancel() {
        Analytics.logEvent(
            "ajust",
            StringLookup.lookup("", "")
        )
    }

    override fun onConfirm() {
        Analytics.logEvent(
            "ajust",
            StringLookup.lookup("", "")
        )

        // The work runs in the activity's lifecycle scope, so it is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            // The current picture is read before the loop so that its removal can be detected
            // against this snapshot.
            val current = PictureCache.current
            var currentRemoved = false
            val paths = ArrayList<String>()
            
            for (item in files) {
                val str = item?.run {
                    setFlag(1)
                    val path = currentPath()
                    clearFlag(1)
                    MivoRaRequestManager.cancelTaskInBackground(
                        id,
                        StringLookup.lookup("", "")
                    )
                    // Each item's size-13 entry is set to null and its rotated and filtered copies
                    // are removed.
                    PictureCache.putSized(id, 13, null)
                    PictureCache.removeRotated(id)
                    PictureCache.removeFiltered(id)
                    if (current != null && current.id == id) {
                        currentRemoved = true
                    }
                    path
                }
                if (str != null) {
                    paths.add(str)
                }
            }
            
            // The filter is reset only when the removed count differs from the queue size, for
            // example 2 removed out of 5 queued.
            if (paths.isNotEmpty() && paths.size != PictureCache.queue.size) {
                val filterView = activity.filterToggle
                if (filterView != null && filterView.isSelected) {
                    activity.resetFilterSelection()
                }
            }
            
            // An empty path is skipped. A failure on one file is printed and the loop continues
            // with the next.
            withContext(Dispatchers.IO) {
                for (path in paths) {
                    if (path.isNotEmpty()) {
                        try {
                            val file = File(path)
                            if (file.exists()) {
                                file.delete()
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            
            // The adapter is rebuilt only when the current picture was among the removed items.
            if (currentRemoved) {
                activity.adjustAdapter?.updateState(1)
                activity.adjustAdapter?.notifyDataSetChanged()
            }
            
            activity.refreshPreview()
            activity.setBusy(false)
            
            callback()
        }
    }
}
