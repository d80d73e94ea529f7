package guard

import android.app.Activity
import elvibex.office.viewer.filereader.base.ProApplication
import kotlin.system.exitProcess

/** The screen runs inside the app itself (its own Application): elsewhere it closes, and with [kill] the process ends. */
object ProcessGuard {
    @JvmStatic
    fun check(kill: Boolean, activity: Activity) {
        if (activity.application is ProApplication) return
        if (kill) exitProcess(0)
        activity.finish()
    }
}
