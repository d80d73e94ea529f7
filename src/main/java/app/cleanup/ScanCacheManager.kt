package app.cleanup

import android.content.Context
import filedoc.open.DocumentOpener
import java.io.File

/** The scan's working folder (the photos taken and imported, the AI filter's files), emptied when a scan ends. */
class ScanCacheManager private constructor() {
    fun cacheDir(context: Context): File = File(context.cacheDir, DIR).apply { mkdirs() }

    fun clearCache() {
        val context = DocumentOpener.application ?: return
        File(context.cacheDir, DIR).deleteRecursively()
    }

    companion object {
        const val DIR = "scan"
        private val instance = ScanCacheManager()

        @JvmStatic
        fun getInstance(): ScanCacheManager = instance
    }
}
