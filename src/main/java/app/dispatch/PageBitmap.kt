package app.dispatch

import android.os.SystemClock
import app.base.DelayedActionHost

/**
 * A merged runnable dispatcher that is not in the tree, written with the branch its callers use:
 * 11, a screen's refresh that waited ([DelayedActionHost.refreshNow]) runs.
 */
class PageBitmap(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            11 -> {
                val host = target as DelayedActionHost
                host.isPending = false
                host.lastTime = SystemClock.uptimeMillis()
                host.runDelayedAction()
            }
        }
    }
}
