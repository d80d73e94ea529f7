package app.funnel

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The funnel's hold on the home screen, which `app/ui/handlers/ActivityActionHandler` 1 registers once storage access is
 * granted; what another version did with it can't be read from its lines: it keeps the screen, no more.
 */
class Analytics private constructor() {
    var activity: WeakReference<Activity>? = null

    fun register(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
