/*
 * Tracks reload state and drives loading and file watching for a repository. The companion helpers
 * run on the IO dispatcher and act only when files() is non-null, except refreshFiles, which opens
 * the repo when it is null. startWatching routes each file change to the registered callbacks,
 * which run on Main.
 */
package app.loadfile2

import Di.P0_2
import android.content.Context
import app.base.DelayedActionHost
import app.base.ReloadTask
import app.filewatch.FileListener
import app.filewatch.FileRepo
import app.filewatch.FileWatcher
import app.loadfile.LoadFileRepo
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseLoadFileRepo(
    val context: Context
): FileRepo {

    abstract suspend fun openFileRepo()

    @Volatile var busy: Boolean? = null
    @Volatile var resumed: Boolean? = null
    @Volatile var reopening: Boolean? = null

    var loadJob: P0_2? = null
    var reopenJob: P0_2? = null

    var listener: FileListener? = null
    var observers: FileWatcher? = null

    /**
     * resumeActivitySequence reads this to decide whether to release accesses before joining the
     * parent and whether to reload.
     */
    val resumePending = AtomicBoolean()
    val callbacks = ArrayList<ReloadTask>()

    companion object {

        suspend fun refreshFiles(
            fileRepo: LoadFileRepo,
            actionHost: DelayedActionHost?
        ): Unit = withContext(Dispatchers.IO) {
            // Existing files are reloaded in place; otherwise the repo is opened and listeners are
            // told.
            if (fileRepo.files() != null) {
                fileRepo.reloadFileStructures()
            } else {
                fileRepo.openFileRepo()
                fileRepo.notifyListeners()
            }
        }

        suspend fun closeFiles(
            fileRepo: LoadFileRepo,
            actionHost: DelayedActionHost?
        ) = withContext(Dispatchers.IO) {
            if (fileRepo.files() != null) {
                fileRepo.releaseDownAccesses()
            }
        }

        suspend fun releaseFiles(
            fileRepo: LoadFileRepo
        ) = withContext(Dispatchers.IO) {
            if (fileRepo.files() != null) {
                fileRepo.closeFileRepo()
            }
        }

        fun stopWatching2(fileHolder: BaseLoadFileRepo) {
            // Any failure is logged and swallowed; observers is cleared only when every stop
            // succeeds.
            try {
                val watcher = fileHolder.observers
                if (watcher != null) {
                    for (observer in watcher.group.observers) {
                        observer.stopWatching()
                    }
                }
                fileHolder.observers = null
            } catch (e: Throwable) {
                Logger.error("lfrstfo", e)
            }
        }
    }

    suspend fun loadFiles(actionReceiver: DelayedActionHost?) = withContext(Dispatchers.IO) {
        if (!isLoaded()) {
            openFileRepo()
            // Listeners are notified only if opening left the repo loaded.
            if (isLoaded()) {
                notifyListeners()
            }
        }
    }

    suspend fun startWatching() = withContext(Dispatchers.IO) {
        val listener = FileListener(this@BaseLoadFileRepo) { notifyFileChanged() }
        listener.startWatching()
        // The observers are kept so stopWatching2 can stop them later.
        observers = listener.startObserving(filesOfFolders())
    }

    suspend fun notifyListener() = withContext(Dispatchers.Main) {
        listener?.onFileChanged()
    }

    // Runs every registered task on the main thread.
    suspend fun notifyFileChanged() = withContext(Dispatchers.Main) {
        for (callback in callbacks) {
            callback.run()
        }
    }
}
