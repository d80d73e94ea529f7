package apphelper

import android.app.Activity
import android.app.Application
import android.content.Context
import filedoc.open.DocumentOpener

/** The running app for the ad checks, once it has started. */
object AppHelper {
    val state: AppState? get() = DocumentOpener.application?.let { AppState(it) }

    /** Opens a tool's result file in its reader (the opener's type 7). */
    @JvmStatic
    fun openFile(activity: Activity, path: String) = DocumentOpener.processFile(activity, path, "", 7, false)

    /** Runs [action] once the ad check lets it: no ad is shown here, so at once. */
    @JvmStatic
    fun checkAndRun(activity: Activity, action: () -> Unit) = action()

    class AppState(val application: Application) {
        /** No ad is shown: there is no ad SDK in the build. */
        fun canShowAd(context: Context): Boolean = false
    }
}
