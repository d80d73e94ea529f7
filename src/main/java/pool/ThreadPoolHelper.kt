package pool

import android.content.Context

/** The sizes of the conversion pools, from the device's processors. */
class ThreadPoolHelper {
    companion object {
        @JvmStatic
        var instance: ThreadPoolHelper? = null

        /** The core and the largest pool size. */
        @JvmStatic
        fun getPoolSizes(context: Context): IntArray {
            val cpus = Runtime.getRuntime().availableProcessors().coerceAtLeast(1)
            return intArrayOf((cpus / 2).coerceAtLeast(1), cpus)
        }
    }
}
