package elvibex.office.viewer.filereader

import android.os.FileObserver
import android.os.Looper
import androidx.appcompat.app.b.db.AppDatabase
import androidx.appcompat.app.lf.BaseLoadFileRepo
import app.cache.repo.DBDataRepo
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import kotlinx.coroutines.Job
import observer.RecursiveFileObserver
import observer.TempFileObserver
import org.robolectric.Shadows.shadowOf
import prefs.PreferenceStore

/**
 * Robolectric runs every test in one process, but the app's index, database and preferences are one per process:
 * a test that needs the index as a freshly started app has it drops the earlier tests' ones (a refresh they started
 * waits forever on their main looper, and their cached list and last-scan time would stand in for a scan).
 */
object FreshProcess {
    fun reset() {
        finishIndexWork()
        for (holder in listOf(LoadFileRepo::class.java, DBDataRepo::class.java, AppDatabase::class.java, PreferenceStore::class.java, AppPrefs::class.java,
                app.rate.RateManager::class.java)) {
            val field = holder.getDeclaredField("instance").apply { isAccessible = true }
            // Opening it first waits for a background open in progress: Room's close during one deadlocks
            (field.get(null) as? AppDatabase)?.run { openHelper.writableDatabase; close() }
            field.set(null, null)
        }
    }

    /**
     * Lets the index's refreshes and file jobs end, running the main looper where they hand on their results, and
     * stops its watching: else they run on into a later test, writing to its database or making the index and the
     * database again from this test's app. Tests that start the index call it before they end (the main looper
     * drops what is left on it, and a job waiting there never ends: the wait gives up on one after 10 s).
     */
    fun finishIndexWork() {
        val index = LoadFileRepo::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) ?: return
        fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }.get(index)
        fun await(vararg jobs: Pair<Class<*>, String>) {
            val end = System.currentTimeMillis() + 10_000
            while (jobs.any { (field(it.first, it.second) as Job?)?.isCompleted == false } && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }
        await(BaseLoadFileRepo::class.java to "refreshJob", BaseLoadFileRepo::class.java to "fallbackJob")
        for (group in listOf((field(BaseLoadFileRepo::class.java, "recursiveObserver") as RecursiveFileObserver?)?.observerGroup,
                (field(BaseLoadFileRepo::class.java, "tempFileObserver") as TempFileObserver?)?.observerGroup))
            group?.observers?.let { synchronized(it) { it.forEach(FileObserver::stopWatching) } }
        await(LoadFileRepo::class.java to "job")
    }
}
