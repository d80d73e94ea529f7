/*
 * Checks the file index end to end on a Robolectric storage volume with all-files access. It
 * covers a scan of written files, the lists by type, the cache tables that a new repo reads back,
 * and the watchers' response to a delete, a create, a change and a non-document file. The scan and
 * the watchers run in IO coroutines and report through a LoadListener, whose counts of finished
 * and update calls gate each waitFor. FreshProcess.reset runs before each test.
 */
package elvibex.office.viewer.filereader.data.loadfile

import android.app.AppOpsManager
import android.os.Environment
import android.os.Looper
import listener.LoadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.cache.repo.DBDataRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import elvibex.office.viewer.filereader.FreshProcess
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoadFileRepoTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() = FreshProcess.reset()

    // The index works on IO threads and tells its listeners on the main thread: run the main
    // looper until the condition holds.
    private fun waitFor(what: String, condition: () -> Boolean) {
        // Each wait fails after thirty seconds of wall time, naming what it waited for.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets the IO threads move on between runs of the main looper.
            Thread.sleep(10)
        }
    }

    private fun write(dir: File, name: String): File =
        File(dir, name).also { it.parentFile!!.mkdirs(); it.writeText("content of $name") }

    /**
     * Results are reduced to sorted file names, so assertions depend on neither folders nor scan
     * order.
     */
    private fun paths(type: Int) =
        LoadFileDataUtil.getFilesByType(context, type, false).map { File(it.path).name }.sorted()

    @Test
    fun scanListsDocumentsByTypeAndFollowsCreatedAndDeletedFiles() {
        // A storage volume, and all-files access to it, as the app asks for it
        ShadowEnvironment.addExternalDir("emulated")
        // Setting the app's uid to ALLOWED for OPSTR_MANAGE_EXTERNAL_STORAGE is what makes
        // isExternalStorageManager true below.
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName,
            AppOpsManager.MODE_ALLOWED
        )
        assertTrue(Environment.isExternalStorageManager())
        val storage = Environment.getExternalStorageDirectory()
        write(storage, "Download/report.pdf")
        write(storage, "Documents/letter.docx")
        write(storage, "Documents/notes.rtf")
        write(storage, "Documents/old.doc")
        write(storage, "sheets/budget.xlsx")
        write(storage, "slides.pptx")
        write(storage, "readme.txt")
        write(storage, "photo.jpg")
        // Of the nine files, the picture and the file in the dot folder appear in no type list;
        // the other seven do.
        write(storage, ".hidden/secret.pdf")

        var finished = 0
        var updates = 0
        val listener = object : LoadListener {
            override fun onLoadFileFinished() { finished++ }
            override fun onLoadFileUpdate() { updates++ }
        }
        val repo = LoadFileRepo.getInstance(context)
        val job = GlobalScope.launch(Dispatchers.IO) { repo.backLoadAllData(listener) }
        // The job ends when backLoadAllData returns, but finished is only counted once the main
        // looper runs the listener, so the test waits for both.
        waitFor("the scan") { job.isCompleted && finished > 0 }

        assertEquals(listOf("report.pdf"), paths(1))
        assertEquals(listOf("letter.docx", "notes.rtf", "old.doc"), paths(2))
        assertEquals(listOf("budget.xlsx"), paths(3))
        assertEquals(listOf("slides.pptx"), paths(4))
        assertEquals(listOf("readme.txt"), paths(5))
        // Type 0 holds all seven documents, the sum of the five lists above.
        assertEquals(7, paths(0).size)
        assertTrue(repo.isDataReady())

        // The scan is kept in the cache tables: the index, opened again, lists the files from there
        val reopened = LoadFileRepo(context)
        assertTrue(runBlocking { reopened.hasCacheData() })
        assertEquals(
            paths(0),
            reopened.copyLoadedFiles().filter { LoadFileDataUtil.isSupportedType(it) }.map { it.name }.sorted()
        )
        val folders = runBlocking { DBDataRepo.getInstance(context).getCacheFolderList() }
        // Documents holds letter.docx, notes.rtf and old.doc, hence a count of three.
        assertEquals(3, folders.single { it.filePath.endsWith("Documents") }.fileCount)

        // The watchers see a file deleted, then one created
        val watching = GlobalScope.launch(Dispatchers.IO) { repo.beginFileObserver() }
        waitFor("the watchers") { watching.isCompleted }
        val letter = File(storage, "Documents/letter.docx")
        letter.delete()
        // paths is queried inside the condition, so the wait ends only once the deletion has
        // reached the type lists, not just the listener.
        waitFor("the deletion") { updates >= 1 && "letter.docx" !in paths(2) }
        assertEquals(listOf("notes.rtf", "old.doc"), paths(2))

        val invoice = write(storage, "Download/invoice.pdf")
        waitFor("the creation") { updates >= 2 && "invoice.pdf" in paths(1) }
        assertEquals(listOf("invoice.pdf", "report.pdf"), paths(1))

        // ... and one written again (a write is reported when the file is closed)
        invoice.appendText(" and a second page")
        // The changed path goes straight to onFileChanged, and the indexed size must then equal
        // the file's new length.
        repo.onFileChanged(invoice.path)
        waitFor("the change") { updates >= 3 }
        assertEquals(invoice.length(), LoadFileDataUtil.getFilesByType(context, 1, false).single { it.name == "invoice.pdf" }.size)

        // A file that is not a document is kept out of the lists
        write(storage, "Download/scan.png")
        waitFor("the picture") { updates >= 4 }
        // Nine loaded files: the eight from the scan, less letter.docx, plus invoice.pdf and
        // scan.png. The document lists stay at seven.
        assertEquals(9, LoadFileRepo.getInstance(context).copyLoadedFiles().size)
        assertEquals(7, paths(0).size)
    }
}
