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
}
