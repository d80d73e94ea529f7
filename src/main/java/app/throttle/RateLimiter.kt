/*
 * Holds throttling settings in a process-wide singleton and measures time since a saved timestamp.
 * The current time comes from a shared strictly increasing clock and is compared with intervalMs
 * to decide whether the splash is suppressed.
 */
package app.throttle

import strings.StringLookup
import animation.TimeClock
import android.content.Context
import prefs.PreferenceStore
import kotlin.math.abs

class RateLimiter {
    var timeoutMs: Long = 0L

    var baseTimeoutMs: Long = 0L

    var intervalMs: Long = 0L

    /**
     * Read from preferences once and cached, so later changes to the stored value are not seen.
     */
    var lastSavedTime: Long? = null

    var enabled = false

    fun getElapsedMillis(context: Context): Long {
        // Strictly increasing clock: never returns a value at or below the previous one
        var currentTime = System.currentTimeMillis()
        val lastTime = TimeClock.lastTime
        if (currentTime > lastTime) {
            TimeClock.lastTime = currentTime
        } else {
            // E.g. a reading of 1000 with lastTime 1000 yields 1001.
            currentTime = lastTime + 1L
            TimeClock.lastTime = currentTime
        }
        if (lastSavedTime == null) {
            lastSavedTime = PreferenceStore.getInstance(context).getLong(KEY, 0L)
        }
        // The absolute value stays non-negative even when the saved time lies ahead of the clock.
        return abs(currentTime - lastSavedTime!!)
    }

    fun isAllowedByInterval(context: Context): Boolean {
        // With intervalMs at its default 0, this is never true.
        return getElapsedMillis(context) < intervalMs
    }

    /** A new user: the splash asks its new-user placements. */
    var isFirst = false

    /** The splash shows no ad while the interval since the last one has not passed. */
    fun ignoreSplash(context: Context): Boolean = isAllowedByInterval(context)

    companion object {
        @JvmField
        val KEY: String = StringLookup.resolve("", "")

        @Volatile
        @JvmField
        var instance: RateLimiter? = null

        // The volatile field is rechecked under the lock, so only one instance is created and
        // given 60-second timeouts.
        fun getInstance(): RateLimiter {
            val current = instance
            if (current == null) {
                var created: RateLimiter?
                synchronized(this) {
                    created = instance
                    if (created == null) {
                        val limiter = RateLimiter()
                        limiter.timeoutMs = 60000L
                        limiter.baseTimeoutMs = 60000L
                        instance = limiter
                        created = limiter
                    }
                }
                return created!!
            }
            return current
        }
    }
}
