package app.util

import android.os.Environment
import android.os.StatFs

/** The free space where the app keeps its files. */
class StorageInfo private constructor() {
    fun availableMegabytes(): Long = try {
        StatFs(Environment.getDataDirectory().path).availableBytes / 1_000_000L
    } catch (e: Exception) {
        0L
    }

    companion object {
        private val instance = StorageInfo()

        @JvmStatic
        fun getInstance(): StorageInfo = instance
    }
}
