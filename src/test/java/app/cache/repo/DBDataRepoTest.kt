/*
 * Checks that the repository keeps favorite, recent, recycle bin and cached list records in its
 * database. Each test builds repositories over the app context after a fresh process reset. Most
 * writes finish after the call that starts them, so results are polled until they appear. Opening
 * a second repository over the same context proves a record was stored and not only cached.
 */
package app.cache.repo

import app.cache.model.FileModel
import elvibex.office.viewer.filereader.FreshProcess
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DBDataRepoTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() = FreshProcess.reset()

    /**
     * Polls every 10 ms for up to 30 s and fails with the awaited step's name; asserts poll
     * because the writes land after the calls return.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    private fun file(name: String) = FileModel.fromFile(File(context.filesDir, name))

    @Test
    fun recentAndFavoriteRecordsSurviveANewRepository() {
        val repo = DBDataRepo(context)
        // Joining the load job first fills the cached lists before they are written to; a null job
        // leaves nothing to wait for.
        runBlocking { repo.loadJob?.join() }
        val report = file("report.pdf").apply { recentOpenTimestamp = 1_700_000_000_000L; favoriteTimestamp = 42L }
        repo.addFavoriteFile(report)
        repo.addOrUpdateRecentFile(report)
        // The test takes a positive id as proof that the database gave the record a row, so this
        // waits for both inserts.
        waitFor("the inserts") { repo.findFavoriteFile(report)!!.id > 0 && repo.findRecentFile(report)!!.id > 0 }

        // A second repository reads the records back from the database, showing they outlived the
        // first one.
        val reopened = DBDataRepo(context)
        runBlocking { reopened.loadJob?.join() }
        assertNotNull(reopened.findFavoriteFile(report))
        assertEquals(42L, reopened.getFavoriteId(report))
        assertEquals(1_700_000_000_000L, reopened.getRecentFileTime(report))
        // A file with no recent record reads as time 0.
        assertEquals(0L, reopened.getRecentFileTime(file("other.pdf")))

        // Opening it again updates the one recent record
        report.recentOpenTimestamp = 1_700_000_100_000L
        reopened.addOrUpdateRecentFile(report)
        // Each poll builds and loads a new repository, so it sees what the database holds rather
        // than any cache of the one that wrote.
        waitFor("the update") { DBDataRepo(context).let { runBlocking { it.loadJob?.join() }; it.getRecentFileTime(report) } == 1_700_000_100_000L }
        // A single row for the path means the second call updated the record instead of adding
        // one.
        assertEquals(1, reopened.recentDao.getAll().count { it.filePath == report.filePath })

        reopened.removeFavoriteFile(listOf(report))
        waitFor("the removal") { reopened.favoriteDao.getAll().none { it.filePath == report.filePath } }
        assertNull(reopened.findFavoriteFile(report))
    }

    @Test
    fun recycleBinRecordsAreStoredReadBackAndRemoved() {
        val repo = DBDataRepo(context)
        // The password state, recycle path and recycle time are set to check they round-trip; the
        // second file keeps its defaults.
        val doc = file("draft.docx").apply { recycleTimestamp = 5L; recyclePath = "/bin/draft.docx"; pwdState = 1 }
        repo.addRecycleFile(doc)
        repo.addRecycleFile(file("sheet.xlsx"))

        // No load job is joined here: the recycle bin is read through suspend calls, run with
        // runBlocking.
        val bin = runBlocking { repo.getCacheRecycleBinList() }
        assertEquals(2, runBlocking { repo.getCacheRecycleBinListCount() })
        val stored = bin.first { it.fileName == "draft.docx" }
        // The record stored for a .docx is expected to carry type 2.
        assertEquals(2, stored.type)
        assertEquals("/bin/draft.docx", stored.recyclePath)
        assertEquals(5L, stored.recycleTimestamp)
        assertEquals(1, stored.pwdState)

        repo.removeRecycleFiles(listOf(stored))
        // Removing the record read back leaves only the other file.
        assertEquals(listOf("sheet.xlsx"), runBlocking { repo.getCacheRecycleBinList() }.map { it.fileName })
    }

    @Test
    fun renameMovesTheCachedFavoriteAndRecentRecords() {
        val repo = DBDataRepo(context)
        runBlocking { repo.loadJob?.join() }
        val old = file("minutes.pdf").apply { recentOpenTimestamp = 7L }
        // Saving the cached list puts the file in the shortcut DAO, which the rename must also
        // rewrite.
        runBlocking { repo.saveCacheFileList(arrayListOf(old)) }
        repo.addFavoriteFile(old)
        repo.addOrUpdateRecentFile(old)
        waitFor("the inserts") { repo.findFavoriteFile(old)!!.id > 0 && repo.findRecentFile(old)!!.id > 0 }

        val renamed = file("minutes-2024.pdf")
        repo.renameFile(old, renamed)
        // All three tables must move: the shortcut list holds only the new path, and the favorite
        // and recent tables each hold a row for it.
        waitFor("the rename") {
            repo.shortcutDao.getAll().map { it.filePath } == listOf(renamed.filePath) &&
                repo.favoriteDao.getAll().any { it.filePath == renamed.filePath } &&
                repo.recentDao.getAll().any { it.filePath == renamed.filePath }
        }
        // The shortcut row takes the new file name as well as the new path.
        assertEquals("minutes-2024.pdf", repo.shortcutDao.getAll().single().fileName)
        assertTrue(repo.favoriteDao.getAll().none { it.filePath == old.filePath })
    }
}
