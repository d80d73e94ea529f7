package app.ui.compat

import android.app.Activity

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
}
