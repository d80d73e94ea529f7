package apphelper

import android.app.Application
import android.content.Context
import filedoc.open.DocumentOpener

/** The running app for the ad checks, once it has started. */
object AppHelper {
    val state: AppState? get() = DocumentOpener.application?.let { AppState(it) }

    class AppState(val application: Application) {
        /** No ad is shown: there is no ad SDK in the build. */
        fun canShowAd(context: Context): Boolean = false
    }
}
