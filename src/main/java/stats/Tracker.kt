package stats

import android.app.Activity
import app.editlog.Analytics

/** Notes a screen's use in the event log (app/editlog/ActionCallback 1). */
object Tracker {
    fun track(activity: Activity) = Analytics.logEvent("screen_track", activity.javaClass.simpleName)
}
