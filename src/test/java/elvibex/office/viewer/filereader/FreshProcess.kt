package elvibex.office.viewer.filereader

import androidx.appcompat.app.b.db.AppDatabase
import app.cache.repo.DBDataRepo
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import prefs.PreferenceStore

/**
 * Robolectric runs every test in one process, but the app's index, database and preferences are one per process:
 * a test that needs the index as a freshly started app has it drops the earlier tests' ones (a refresh they started
 * waits forever on their main looper, and their cached list and last-scan time would stand in for a scan).
 */
object FreshProcess {
    fun reset() {
        for (holder in listOf(LoadFileRepo::class.java, DBDataRepo::class.java, AppDatabase::class.java, PreferenceStore::class.java, AppPrefs::class.java,
                app.rate.RateManager::class.java)) {
            val field = holder.getDeclaredField("instance").apply { isAccessible = true }
            (field.get(null) as? AppDatabase)?.close()
            field.set(null, null)
        }
    }
}
