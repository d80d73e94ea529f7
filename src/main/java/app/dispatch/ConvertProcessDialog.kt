package app.dispatch

import android.app.Activity
import unnamed.ActivityTracker

/** Runs the work that follows an Activity coming to the front. */
class ConvertProcessDialog(val routeId: Int, val tag: Any) : Runnable {
    override fun run() {
        when (routeId) {
            1 -> {
                ActivityTracker.lastStartedActivity = tag as Activity
            }
        }
    }
}
