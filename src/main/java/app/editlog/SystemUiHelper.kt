package app.editlog

import android.app.Activity

/** The system bars' flags of a screen (`app/dispatch/PageDispatchRunnable` 9, `CodeDispatchRunnable` 12). */
object SystemUiHelper {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun updateSystemUi(activity: Activity, flags: Int) {
        activity.window.decorView.systemUiVisibility = flags
    }
}
