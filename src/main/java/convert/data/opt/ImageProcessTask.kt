/*
 * Runs as one Runnable that records the chosen filter and then finishes a processing session. It
 * reads the filter ids in filterKeys and stores a name for them in CompatConfig and the preference
 * store. It then reports progress, orders the results and hands them to the session's completion
 * callback.
 */
package convert.data.opt

import android.content.Context
import app.adjust.repo.AdjustItem
import prefs.FilterPrefs as FilterSettings
import app.ui.compat.CompatConfig
import config.PreferenceHolder
import prefs.PreferenceStore
import strings.StringLookup
import java.util.Collections
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap

class ImageProcessTask(
    val image: AdjustItem,
    val context: Context,
    val filterKeys: ConcurrentHashMap<Int, Any>,
    val session: ProcessingSession,
    val taskId: Int,
    val results: Vector<Any>
) : Runnable {

    override fun run() {
        if (image.filterType == 13 && image.path.length > 0) {
            FilterSettings.initialize(context)
        }
        // Copies the keys present at this moment. The map's key order is unspecified, so keys[0]
        // is used only when there is exactly one key.
        val keys: List<Int> = Collections.list(filterKeys.keys())
        if (keys.isNotEmpty()) {
            val preferences = PreferenceHolder.preferences
            val eventType = if (keys.size > 1) {
                StringLookup.decode("", "")
            } else {
                // Id 8 and any unlisted id give an empty name, which the check below treats as
                // nothing to record.
                when ((keys[0] as Number).toInt()) {
                    1 -> "original"
                    2 -> "docs"
                    3 -> "image"
                    4 -> "super"
                    5 -> "enhance"
                    6 -> "enhance2"
                    7 -> "b1w"
                    8 -> ""
                    9 -> "gray"
                    10 -> "invert"
                    11 -> "auto"
                    12 -> "color"
                    13 -> "ai"
                    99 -> "filters_mix"
                    else -> ""
                }
            }
            // Several filters are always recorded; a single one only when it has a name
            if (keys.size > 1 || eventType.length > 0) {
                val config = CompatConfig.getInstance(context)
                config.selectedFilter = eventType
                PreferenceStore.get(config.context).putString(
                    CompatConfig.KEY_FILTER,
                    eventType,
                    false
                )
            }
        }
        // Passing taskId as both arguments makes the session's ratio 1 for any nonzero id.
        session.reportProgress(taskId, taskId)
        // Sorting happens before onComplete, so the callback receives the results in comparator
        // order.
        if (results.size > 1) {
            results.sortWith(ImageProcessor.ResultComparator())
        }
        session.onComplete(results)
    }
}
