/*
 * Loads a file list from several sources and tells registered listeners on the main thread when
 * loading has finished or updated. The entry points activeRefresh, resumeActivity and reOpenApp
 * each check storage access first. Without access they run a temp-file scan and start the
 * temp-file observer on the fallback job. With access they cancel that fallback, stop the temp
 * observer and wait for the previous refresh job. They then run the cache, media-store, partial
 * and full loads in turn and start the recursive observer. Subclasses supply the data checks and
 * the loaders.
 */
package androidx.appcompat.app.lf

import android.content.Context
import android.os.Build
import android.os.Environment
import com.zaldadex.pdfscanner.baselib.utils.PermissionUtils
import logging.Logger as AppLog
import logging.Logger as LogWriter
import listener.LoadListener
import observer.LoadFileContract
import observer.RecursiveFileObserver
import observer.TempFileObserver
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseLoadFileRepo(val context: Context) : LoadFileContract {

    /**
     * Read by resumeActivity: while true, only a partial refresh runs and the cache and full loads
     * are skipped.
     */
    val paused = AtomicBoolean(false)
    /**
     * Latest load chain started with storage access; each new chain joins the one it replaces, so
     * two chains never run their loads at the same time.
     */
    protected var refreshJob: Job? = null
    /**
     * Latest load chain started without storage access; any chain started with access cancels it.
     */
    private var fallbackJob: Job? = null
    /**
     * Created on first use and then reused; this class never clears it.
     */
    private var recursiveObserver: RecursiveFileObserver? = null
    /**
     * Set back to null when stopped, so the next temp observer start builds a new one.
     */
    private var tempFileObserver: TempFileObserver? = null
    // Added to on IO threads while the main thread tells them: a copy-on-write list, so neither throws
    private val listeners = CopyOnWriteArrayList<LoadListener>()

    /** [listener] hears of the loads to come (the main screen's tabs, for as long as their views stand). */
    fun addLoadListener(listener: LoadListener) {
        // The duplicate check keeps a listener from getting each callback twice.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeLoadListener(listener: LoadListener) {
        listeners.remove(listener)
    }

    /**
     * Null until reOpenApp first runs, true while its chain runs, false afterwards; written from
     * IO coroutines, hence volatile.
     */
    @Volatile
    protected var reopening: Boolean? = null

    abstract fun isDataReady(): Boolean

    abstract suspend fun hasMediaStoreData(): Boolean

    abstract suspend fun hasCacheData(): Boolean

    abstract suspend fun refreshPartial()

    abstract suspend fun loadFromStorage()

    abstract suspend fun scanTempFiles()

    /**
     * Without access it still reports a finished load, so listeners are not left waiting; with
     * access, loadFromStorage does the work. Nothing here catches errors, so an exception stops
     * the chain that called it.
     */
    suspend fun backLoadAllData(listener: LoadListener?): Unit = withContext(Dispatchers.IO) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
        // On API 30 and later this needs all-files access; earlier versions use the runtime
        // storage permission. The same check repeats in each entry point.
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else
            PermissionUtils.hasStoragePermission(context)
        if (!granted) {
            LogWriter.log("backLoadAllData--no Permission--loadFileFinished")
            loadFileFinished()
            return@withContext
        }
        loadFromStorage()
    }

    /**
     * Errors are logged and swallowed, so a failed partial refresh does not stop the loads after
     * it in a chain.
     */
    private suspend fun backPartRefresh(listener: LoadListener?): Unit = withContext(Dispatchers.IO) {
        try {
            if (listener != null && !listeners.contains(listener)) listeners.add(listener)
            val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else
                PermissionUtils.hasStoragePermission(context)
            if (!granted) {
                LogWriter.log("backPartRefresh--no permission--loadFileFinished")
                loadFileFinished()
                return@withContext
            }
            refreshPartial()
        } catch (e: Throwable) {
            AppLog.logThrowable("lfrbpr", e)
        }
    }

    private suspend fun backLoadMediaStore(listener: LoadListener?): Unit = withContext(Dispatchers.IO) {
        try {
            if (listener != null && !listeners.contains(listener)) listeners.add(listener)
            // Reports finished early when stored media data exists, so listeners can show
            // something before the full load ends; otherwise nothing is reported.
            if (hasMediaStoreData()) loadFileFinished()
        } catch (e: Throwable) {
            AppLog.logThrowable("lfrblms", e)
        }
    }

    private suspend fun backLoadCacheData(listener: LoadListener?): Unit = withContext(Dispatchers.IO) {
        try {
            if (listener != null && !listeners.contains(listener)) listeners.add(listener)
            // Same early report as the media-store load, gated on cached data.
            if (hasCacheData()) loadFileFinished()
        } catch (e: Throwable) {
            AppLog.logThrowable("lfrblcd", e)
        }
    }

    suspend fun beginFileObserver(): Unit = withContext(Dispatchers.IO) {
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else
            PermissionUtils.hasStoragePermission(context)
        if (!granted) return@withContext
        try {
            // The temp observer is stopped first, so the temp observer and the recursive observer
            // never watch at the same time.
            stopTempFileObserver()
            val observer = recursiveObserver ?: RecursiveFileObserver(context, this@BaseLoadFileRepo).also {
                recursiveObserver = it
            }
            // Calling this again starts watching again on the same reused observers.
            observer.observerGroup.observers.forEach { fileObserver -> fileObserver.startWatching() }
        } catch (e: Throwable) {
            AppLog.logThrowable("lfrbfo", e)
        }
    }

    // Only watches the temp files while full storage access is missing.
    private suspend fun beginTempFileObserver(): Unit = withContext(Dispatchers.IO) {
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else
            PermissionUtils.hasStoragePermission(context)
        if (granted) return@withContext
        try {
            val observer = tempFileObserver ?: TempFileObserver(context, this@BaseLoadFileRepo).also {
                tempFileObserver = it
            }
            observer.observerGroup.observers.forEach { fileObserver -> fileObserver.startWatching() }
        } catch (e: Throwable) {
            AppLog.logThrowable("lfrbfo", e)
        }
    }

    /**
     * Not suspending, so the refresh chains can call it inline before they join.
     */
    private fun stopTempFileObserver() {
        try {
            val observer = this.tempFileObserver ?: return
            observer.observerGroup.observers.forEach { fileObserver -> fileObserver.stopWatching() }
            this.tempFileObserver = null
        } catch (e: Throwable) {
            AppLog.logThrowable("lfrstfo", e)
        }
    }

    /** True once a load has finished (with or without storage access). */
    @Volatile
    var loadFinished = false

    suspend fun loadFileFinished(): Unit =
        withContext(Dispatchers.Main) {
            // The flag is set before the callbacks run, so a listener that reads loadFinished sees
            // true.
            loadFinished = true
            listeners.forEach { it.onLoadFileFinished() }
        }

    suspend fun loadFileUpdate(): Unit =
        withContext(Dispatchers.Main) {
            // Unlike loadFileFinished, this leaves loadFinished unchanged.
            listeners.forEach { it.onLoadFileUpdate() }
        }

    fun activeRefresh(listener: LoadListener?) {
        try {
            val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else
                PermissionUtils.hasStoragePermission(this.context)
            if (!granted) {
                // The old job is captured before the field is replaced; the new job then cancels
                // it, so only the latest fallback scan runs.
                val oldJob = fallbackJob
                fallbackJob = GlobalScope.launch(Dispatchers.IO) {
                    oldJob?.cancel()
                    backLoadTempData(listener)
                    beginTempFileObserver()
                }
                return
            }
            // Captured first so the new job joins its predecessor and not itself.
            val refJob = refreshJob
            refreshJob = GlobalScope.launch(Dispatchers.IO) {
                fallbackJob?.cancel()
                stopTempFileObserver()
                // For example, if this runs twice in quick succession, the second chain waits here
                // until the first has finished backLoadAllData and started its observer.
                refJob?.join()
                // Order runs from fastest to fullest: media store, then partial refresh, then full
                // storage load, then the watcher.
                backLoadMediaStore(listener)
                backPartRefresh(listener)
                backLoadAllData(listener)
                beginFileObserver()
            }
        } catch (e: Throwable) {
            AppLog.logThrowable("lfrarf", e)
        }
    }

    fun resumeActivity() {
        try {

            val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else
                PermissionUtils.hasStoragePermission(this.context)
            if (!granted) {
                // Unlike activeRefresh, this waits for the old fallback instead of cancelling it,
                // and then loads only if no data is ready yet.
                val oldJob = fallbackJob
                fallbackJob = GlobalScope.launch(Dispatchers.IO) {
                    oldJob?.join()
                    if (!isDataReady()) {
                        backLoadTempData()
                        beginTempFileObserver()
                    }
                }
                return
            }
            val refJob = refreshJob
            refreshJob = GlobalScope.launch(Dispatchers.IO) {
                fallbackJob?.cancel()
                stopTempFileObserver()
                // While paused, a partial refresh runs at once, without waiting for the previous
                // chain.
                if (paused.get()) {
                    backPartRefresh(null)
                }
                refJob?.join()
                // Checked again after the join, since the flag can change while waiting; the
                // observer below starts in either case.
                if (!paused.get()) {
                    backLoadCacheData(null)
                    backPartRefresh(null)
                    backLoadAllData(null)
                }
                beginFileObserver()
            }
        } catch (e: Throwable) {
            AppLog.logThrowable("lfrroa", e)
        }
    }

    fun reOpenApp() {
        try {
            // Set on the calling thread before any job launches, so a read right after this call
            // already sees true.
            reopening = true

            val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else
                PermissionUtils.hasStoragePermission(this.context)
            if (!granted) {
                val oldJob = fallbackJob
                fallbackJob = GlobalScope.launch(Dispatchers.IO) {
                    oldJob?.cancel()
                    backLoadTempData()
                    // Cleared only after the temp scan has reported finished, but before the
                    // observer starts.
                    reopening = false
                    beginTempFileObserver()
                }
                return
            }
            val refJob = refreshJob
            refreshJob = GlobalScope.launch(Dispatchers.IO) {
                fallbackJob?.cancel()
                stopTempFileObserver()
                refJob?.join()
                // Cache goes first because it is the cheapest source, then the media store, the
                // partial refresh and the full load.
                backLoadCacheData(null)
                backLoadMediaStore(null)
                backPartRefresh(null)
                backLoadAllData(null)
                reopening = false
                beginFileObserver()
            }
        } catch (e: Throwable) {
            AppLog.logThrowable("lfrroa", e)
            // Cleared here too, so a failure in this block does not leave reopening stuck at true.
            reopening = false
        }
    }

    private suspend fun backLoadTempData(listener: LoadListener? = null): Unit =
        withContext(Dispatchers.IO) {
            try {
                if (listener != null && !listeners.contains(listener)) listeners.add(
                    listener
                )
                scanTempFiles()
                // Reports finished after every scan that completes, even with no storage access;
                // if the scan throws, this line is skipped and the error is only logged.
                loadFileFinished()
            } catch (e: Throwable) {
                AppLog.logThrowable("lfrbltd", e)
            }
        }
}
