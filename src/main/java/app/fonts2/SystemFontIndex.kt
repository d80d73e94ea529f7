package app.fonts2

import android.os.Looper
import android.util.Log
import app.config.ConfigDefaults
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Maps font names read from system font files to their file paths.
 */
object SystemFontIndex {

    /** Font directories that are scanned for system fonts. */
    private val fontDirs = listOf(
        "/system/fonts",
        "/system_ext/fonts",
        "/product/fonts",
        "/vendor/fonts",
        "/odm/fonts",
        "/oem/fonts",
    )

    private val extensions = setOf("ttf", "otf", "ttc", "otc")

    /** Display name (from name table) → absolute file path. */
    val fontPathsByName = ConcurrentHashMap<String, String>()

    @Volatile
    private var indexed = false

    @Volatile
    private var cachedFiles: ArrayList<File>? = null

    private val asyncBuildStarted = AtomicBoolean(false)

    /** Build the inverted index if not already built. Cheap after first call. */
    fun buildInvertedIndexIfNeeded() {
        // Lock-free fast path. indexed is volatile and rechecked under the lock, so only one
        // thread scans.
        if (indexed) return
        synchronized(this) {
            if (indexed) return
            val start = System.currentTimeMillis()
            val isMain = Looper.getMainLooper().isCurrentThread
            val files = listFontFiles()
            Log.i("SystemFontIndex", "buildInvertedIndexIfNeeded: start, ${files.size} font files, mainThread=$isMain")
            for (file in files) {
                val config = ConfigDefaults.names
                val family = FontNameReader.readFontFamily(file.absolutePath)
                if (family != null) {
                    // When two files report the same name, the later file in scan order wins.
                    fontPathsByName[family] = file.absolutePath
                }
            }
            // Set only after every file is read. fontPathsByName is public, though, so it can be
            // seen partly filled during a build.
            indexed = true
            val elapsed = System.currentTimeMillis() - start
            Log.i("SystemFontIndex", "buildInvertedIndexIfNeeded: done, ${fontPathsByName.size} fonts indexed in ${elapsed}ms")
        }
    }

    /**
     * Start building the font index on a background thread if not already done/started.
     * Safe to call from any thread. Non-blocking.
     */
    fun prewarmIndexAsync() {
        if (indexed) return
        // Only one background thread is ever started. The flag is never reset, so a failed build
        // is not retried through this path.
        if (asyncBuildStarted.compareAndSet(false, true)) {
            Thread {
                buildInvertedIndexIfNeeded()
            }.apply {
                name = "SystemFontIndex-async-build"
                // Runs at a lower priority so the scan yields to normal-priority threads.
                priority = Thread.NORM_PRIORITY - 1
                start()
            }
        }
    }

    /** Builds the font index on the calling thread, or asynchronously when called on the main thread. */
    fun prewarmIndex() {
        // On the main thread, log the caller and build in the background instead.
        if (Looper.getMainLooper().isCurrentThread) {
            // Created only to log the caller's stack trace; it is never thrown.
            val caller = Throwable()
            Log.e("SystemFontIndex", "prewarmIndex called on main thread — use prewarmIndexAsync() instead", caller)
            prewarmIndexAsync()
            return
        }
        buildInvertedIndexIfNeeded()
    }

    /** All scanned font files. Results are cached for subsequent calls. */
    fun listFontFiles(): ArrayList<File> {
        // The same ArrayList is returned each time, so a caller that mutates it changes the cache.
        // Concurrent first calls may both scan, and whichever finishes last is stored.
        val cached = cachedFiles
        if (cached != null) return cached

        val results = arrayListOf<File>()
        for (dir in fontDirs) {
            try {
                val d = File(dir)
                // Missing or unreadable directories are skipped. Any other failure is logged, and
                // the scan moves on to the next directory.
                if (!d.exists() || !d.isDirectory || !d.canRead()) continue
                val files = d.listFiles() ?: continue
                for (file in files) {
                    if (!file.isFile || !file.canRead()) continue
                    val ext = file.extension
                    // Extensions are matched case-insensitively, so "TTF" is accepted.
                    if (ext.lowercase() in extensions) {
                        results.add(file)
                    }
                }
            } catch (t: Throwable) {
                Log.d("SystemFontIndex", "scan dir failed: $dir", t)
            }
        }
        cachedFiles = results
        return results
    }
}
