package app.hardware

import java.io.File

/** The device's memory, read once from /proc/meminfo. */
class DeviceInfo {
    companion object {
        @JvmStatic
        var instance: DeviceInfo? = null

        /** Bytes; -1 until read. */
        @JvmStatic
        var totalMemory: Long = -1L

        @JvmStatic
        fun readFile(file: File): String? = try {
            file.bufferedReader().use { it.readLine() }
        } catch (e: Exception) {
            null
        }
    }
}
