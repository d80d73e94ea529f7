/*
 * Carries the context, items, flags and callbacks for one processing run, and gives tasks one
 * place to report errors and progress to the UI callbacks.
 */
package convert.data.opt

import android.content.Context
import app.adjust.repo.AdjustItem
import app.ui.handlers.CompleteCallback
import app.ui.handlers.ErrorCallback
import app.ui.handlers.ProgressCallback
import deferred.DeferredCell
import logging.Logger as DebugLogger
import strings.StringLookup

class ProcessingSession(
    val context: Context,
    val imageItems: ArrayList<AdjustItem>,
    val allowEnhance: Boolean,
    val allowBatch: Boolean,
    val onProgress: ProgressCallback,
    val onError: ErrorCallback,
    val onComplete: CompleteCallback
) {
    init {
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        lazy(DeferredCell(5))
    }

    fun reportError(item: AdjustItem, throwable: Throwable) {
        DebugLogger.log(StringLookup.decode("", "") + throwable.message)
        // Every error is logged, but onError fires only for an item with filter type 13 in state
        // 3.
        if (item.filterType == 13 && item.state == 3) {
            this.onError(item)
        }
    }

    fun reportProgress(total: Int, current: Int) {
        // The ratio is total divided by current; for example, reportProgress(2, 4) sends 0.5 to
        // onProgress.
        val progress = (total.toFloat() / current.toFloat())
        this.onProgress(progress)
    }
}
