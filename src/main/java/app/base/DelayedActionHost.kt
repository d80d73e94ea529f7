package app.base

import android.os.Handler
import android.os.SystemClock

/**
 * A screen whose refreshes wait until it is in front ([isReady]) and come at most once in [MIN_GAP] ms:
 * [refreshNow] runs [runnable] (which calls [runDelayedAction]) now or later, or marks it [isPending].
 */
interface DelayedActionHost {
    var isPending: Boolean
    var lastTime: Long
    val handler: Handler
    val runnable: Runnable
    val isReady: Boolean

    /** The refresh itself. */
    fun runDelayedAction()

    fun refreshNow() {
        if (!isReady) {
            isPending = true
            return
        }
        handler.removeCallbacks(runnable)
        val wait = lastTime + MIN_GAP - SystemClock.uptimeMillis()
        if (wait > 0) handler.postDelayed(runnable, wait) else runnable.run()
    }

    companion object {
        const val MIN_GAP = 500L
    }
}
