package unnamed

import android.app.Activity

/** Posted by [ActivityTracker] when an Activity starts while the app is not marked as in front. */
class PendingStartTask(val routeId: Int, val activity: Activity) : Runnable {
    override fun run() {
        when (routeId) {
            0 -> {
                // The app came to the front: mark it and tell the listeners.
                ActivityTracker.isInFront = true
                ActivityTracker.listeners.forEach { listener ->
                    try {
                        listener.onStarted(activity)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
