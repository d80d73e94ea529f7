/*
 * Reports the free bytes on the device's data partition through StatFs, and the same in decimal
 * megabytes; any exception reads as 0.
 */
package app.util

import android.os.Environment
import android.os.StatFs

/** The free space where the app keeps its files. */
class StorageInfo {
    /**
     * Rounds down in decimal megabytes: 2,500,000 bytes gives 2.
     */
    fun availableMegabytes(): Long = getAvailableBytes() / 1_000_000L

    companion object {
        private val instance = StorageInfo()

        @JvmStatic
        fun getInstance(): StorageInfo = instance

        @JvmStatic
        fun getAvailableBytes(): Long = try {
            StatFs(Environment.getDataDirectory().path).availableBytes
        } catch (e: Exception) {
            0L
        }
    }
}
