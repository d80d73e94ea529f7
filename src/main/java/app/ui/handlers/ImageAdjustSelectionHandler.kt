/*
 * Applies a chosen filter number to the current picture, or to every cached picture when the
 * apply-all view is selected. It then refreshes the activity's controls and starts a new filter
 * job through PictureCache. selectionRef keeps the item id and job of the last started run across
 * invocations, so a new choice for the same item cancels the job still running for it. Filter 13
 * alone gets one-time logging and a different progress rule.
 */
package app.ui.handlers

import kotlinx.coroutines.Job
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import app.adjust.repo.AdjustItem
import app.adjust.repo.PictureCache
import app.editlog.Analytics
import strings.StringLookup
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class ImageAdjustSelectionHandler(
    private val activity: ImageAdjustActivity,
    private val selectionRef: Ref.ObjectRef<Pair<Long?, Any?>?>
) : (Any?) -> Unit {

    override fun invoke(filter: Any?) {
        val filter2 = filter as Int
        if (filter2 == 13) {
            val i = PictureCache.eventFlags
            // Bit 2 of eventFlags is set before logging, so filter 13 sends its two events only
            // while that bit is still clear.
            if ((i and 2) == 0) {
                PictureCache.eventFlags = i or 2
                Analytics.logEvent(Analytics.instance, "ajust",
                    StringLookup.decode("", "") + (if (activity.sourceType == 3) StringLookup.decode("", "") else activity.getSourceName()))
                Analytics.logEvent(Analytics.instance, "ajust",
                    StringLookup.decode("", ""))
            }
        }
        activity.recordAction(StringLookup.decode("", ""))
        // A missing applyAllView counts as not selected.
        val applyToAll = activity.applyAllView?.isSelected ?: false
        if (applyToAll) {
            for (adjustItem in PictureCache.items) {
                adjustItem.setFilter(filter2)
                // Progress is reset for every item except one at status 2 when filter 13 is
                // chosen.
                if (filter2 != 13 || adjustItem.status != 2) {
                    adjustItem.setProgress(0)
                }
                if (activity.autoApply) adjustItem.applied = true
            }
            // Once all items have changed, the pending and changed id sets are emptied.
            PictureCache.pendingIds.clear()
            PictureCache.changedIds.clear()
        } else {
            val items: ArrayList<AdjustItem> = PictureCache.items
            val size: Int = items.size
            val index: Int = activity.currentIndex
            // An index outside the list leaves every item unchanged, but the refresh and the new
            // filter job below still run.
            if (index in 0 until size) {
                val adjustItem2: AdjustItem = items[index]
                adjustItem2.setFilter(filter2)
                if (activity.autoApply) adjustItem2.applied = true
                PictureCache.invalidate(adjustItem2.id)
                PictureCache.changedIds.remove(adjustItem2.id)
            }
        }
        activity.refreshPreview()
        activity.updateControls()
        val lensItem: AdjustItem? = PictureCache.currentItem
        // Only a current item at status 1 has its progress reset here.
        if ((lensItem != null) && (lensItem.status == 1)) {
            lensItem.setProgress(0)
        }
        activity.setLoading(false)
        activity.filterAdapter?.refresh()
        activity.resetButton?.isEnabled = false
        // Cancel the running job when it belongs to the current item
        val previous = this.selectionRef.element
        // If both ids are null they compare equal, so the stored job is cancelled. A job that
        // belongs to another item keeps running.
        if (previous?.first == PictureCache.currentItem?.id) {
            val current = this.selectionRef.element
            if (current != null) {
                (current.second as Job?)?.cancel()
            }
        }
        val filterJob: Job = PictureCache.applyFilter(
            this.activity,
            applyToAll,
            filter2,
            FilterResultCallback(
                this.activity,
                filter2
            )
        )
        val ref: Ref.ObjectRef<Pair<Long?, Any?>?> = this.selectionRef
        val currentItem: AdjustItem? = PictureCache.currentItem
        ref.element = Pair(currentItem?.id, filterJob)

    }
}
