package app.ui.compat

import android.app.Activity
import android.graphics.PointF
import app.scan.PointLists

/** Whether a screen can still be worked on, under the names its callers use; and a list copy. */
object ActivityUtils {

    /** True when there is no screen, or it is closing or gone. */
    @JvmStatic
    fun isFinishingOrDestroyed(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed

    @JvmStatic
    fun isAlive(activity: Activity?): Boolean = !isFinishingOrDestroyed(activity)

    @JvmStatic
    fun isDestroyed(activity: Activity?): Boolean = isFinishingOrDestroyed(activity)

    @JvmStatic
    fun isFinished(activity: Activity?): Boolean = isFinishingOrDestroyed(activity)

    @JvmStatic
    fun isFinishing(activity: Activity?): Boolean = isFinishingOrDestroyed(activity)

    @JvmStatic
    fun isInactive(activity: Activity?): Boolean = isFinishingOrDestroyed(activity)

    @JvmStatic
    fun isUnavailable(activity: Activity?): Boolean = isFinishingOrDestroyed(activity)

    @JvmStatic
    fun <T> cloneList(list: List<T>): ArrayList<T> = ArrayList(list)

    @JvmStatic
    fun copyPoints(points: List<PointF>): ArrayList<PointF> = PointLists.copy(points)

    /** The four corners an edge detector gives as x, y pairs; the whole photo where it gives none. */
    @JvmStatic
    fun toPointList(values: FloatArray?): ArrayList<PointF> {
        if (values == null || values.size < 8) return PointLists.copy(app.adjust.repo.AdjustItem.DEFAULT_POINTS)
        return (0 until 4).mapTo(ArrayList(4)) { PointF(values[it * 2], values[it * 2 + 1]) }
    }
}
