package app.editlog

import android.app.ActivityManager
import android.content.Context
import strings.StringLookup

/**
 * Returns the device's total RAM rounded to whole gigabytes (10^9 bytes) and caches the value.
 */
object DeviceMemory {

    @Volatile var cachedMemoryGb: Int? = null

    /** Total device RAM in decimal gigabytes, rounded. Returns 0 if memory info cannot be read. */
    fun getTotalMemoryGb(context: Context): Int {
        cachedMemoryGb?.let { return it }
        return try {
            val am = context.applicationContext
                .getSystemService(StringLookup.resolve("", "")) as ActivityManager
            val info = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
            // info.totalMem is in bytes
            val roundedGb = Math.round(info.totalMem / 1_000_000_000f)
            cachedMemoryGb = roundedGb
            roundedGb
        } catch (t: Throwable) {
            t.printStackTrace()
            0
        }
    }

    /** Total device RAM in bytes; 0 if it cannot be read. */
    fun getTotalMemory(context: Context): Long = try {
        val am = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }.totalMem
    } catch (t: Throwable) {
        0L
    }
}
