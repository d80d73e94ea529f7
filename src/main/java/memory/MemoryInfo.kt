package memory

import android.os.Environment

/** The free space of the app's storage, for the estimate of what a conversion needs. */
class MemoryInfo {
    companion object {
        private var instance: MemoryInfo? = null

        @JvmStatic
        fun getInstance(): MemoryInfo = instance ?: MemoryInfo().also { instance = it }

        /** The space left on the data partition, in MB. */
        @JvmStatic
        fun getAvailableMemory(): Float = Environment.getDataDirectory().usableSpace / (1024f * 1024f)
    }
}

/** The lowest free space, in MB, that a conversion leaves. */
object Limits {
    @JvmField
    var value = 20
}
