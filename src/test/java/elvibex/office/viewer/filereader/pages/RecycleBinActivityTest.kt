/*
 * Drives the recycle bin screen against real files on the emulated external storage and the shared
 * cache repository. Each test fills the bin through recycled(), which writes, indexes and moves a
 * file. It then opens the screen and waits with loaded() until both the list data and the laid-out
 * rows reach the expected count. Dialog buttons are pressed through clickInLatestDialog(), and
 * results are checked on screen, on disk and through bin(). tearDown() clears every bin record so
 * that entries never carry into the next test.
 */
package elvibex.office.viewer.filereader.pages

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.utils.RecycleBinUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecycleBinActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks DBDataRepo.getInstance for the repository instead of holding one
     * from construction.
     */
    private val repo get() = DBDataRepo.getInstance(context)


    /** A file on storage that the index knows, moved to the recycle bin. */
    private fun recycled(name: String, text: String): File {
        val file = File(Environment.getExternalStorageDirectory(), name)
        file.parentFile!!.mkdirs()
        file.writeText(text)
        // The !! fails the test at once if the index refuses the file; the move must then report
        // exactly one moved model, and the original must be gone from its path.
        val model = LoadFileRepo.getInstance(context).upsertLoadedFile(file)!!
        assertEquals(1, runBlocking { RecycleBinUtils.moveToRecycleBin(context, listOf(model)) }.size)
        assertFalse(file.exists())
        return file
    }

    private fun bin() = runBlocking { repo.getCacheRecycleBinList() }

    @After
    fun tearDown() {
        repo.removeRecycleFiles(bin())
    }

    private fun open() = Robolectric.buildActivity(RecycleBinActivity::class.java).setup().get()

    private fun RecycleBinActivity.rows(): List<View> = findViewById<RecyclerView>(R.id.rv_list).laidOutRows()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecycleBinActivity.loaded(count: Int): RecycleBinActivity {
        // Both counts are needed: items fill from a background load, and rows() only sees views
        // once the adapter has laid them out.
        waitFor("the bin") { items.size == count && rows().size == count }
        return this
    }

    private fun clickInLatestDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        // Idling the main looper runs the work the click posted, so the next dialog or state
        // change is in place before the caller continues.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aRecycledFileIsRestoredToWhereItWas() {
        val report = recycled("Documents/report.pdf", "the report")
        val screen = open().loaded(1)
        val row = screen.rows()[0]
        assertEquals("report.pdf", row.text(R.id.tv_name))
        assertEquals(context.getString(R.string.str022a, "30"), row.text(R.id.tv_hint))

        row.performClick()
        clickInLatestDialog(R.id.ll_recover)
        // The restore finishes asynchronously, so the test polls until the file is back and the
        // list is empty.
        waitFor("the restore") { report.exists() && screen.items.isEmpty() }
        assertEquals("the report", report.readText())
        assertTrue(bin().isEmpty())
        assertNotNull(LoadFileRepo.getInstance(context).findFile(report.path))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun deleteForGoodAndEmptyTheBin() {
        recycled("a.pdf", "a")
        recycled("b.docx", "b")
        recycled("c.txt", "c")
        // The bin copies live at each record's recyclePath. They are kept so the test can show
        // later that deleting removes the copy and not just the record.
        val copies = bin().map { File(it.recyclePath) }
        assertTrue(copies.all { it.exists() })
        val screen = open().loaded(3)

        screen.rows().first { it.text(R.id.tv_name) == "b.docx" }.performClick()
        clickInLatestDialog(R.id.ll_delete)
        clickInLatestDialog(R.id.tv_confirm)
        waitFor("the deletion") { screen.items.size == 2 }
        assertEquals(listOf("a.pdf", "c.txt"), bin().map { it.fileName }.sorted())
        assertEquals(2, copies.count { it.exists() })

        screen.findViewById<View>(R.id.tv_empty_bin).performClick()
        clickInLatestDialog(R.id.tv_confirm)
        waitFor("the empty bin") { screen.items.isEmpty() }
        assertTrue(bin().isEmpty())
        assertTrue(copies.none { it.exists() })
        // Emptying the bin deletes the files; it does not restore them, so the original path stays
        // empty.
        assertFalse(File(Environment.getExternalStorageDirectory(), "a.pdf").exists())
    }

    @Test
    fun filesKeptThirtyDaysAreDeletedWhenTheBinOpens() {
        recycled("new.pdf", "new")
        val copy = File(context.filesDir, "old.pdf").apply { writeText("old") }
        repo.addRecycleFile(FileModel().apply {
            fileName = "old.pdf"
            filePath = File(Environment.getExternalStorageDirectory(), "old.pdf").path
            recyclePath = copy.path
            // 31L makes the product a Long: 31 x 24 x 60 x 60 x 1000 = 2,678,400,000 ms, which is
            // above Int.MAX_VALUE (2,147,483,647) and would overflow as Int. The record is one day
            // past thirty.
            recycleTimestamp = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000
        })
        // Only new.pdf loads, because opening the screen purges the old record and deletes its
        // copy.
        val screen = open().loaded(1)
        assertEquals("new.pdf", screen.rows()[0].text(R.id.tv_name))
        assertEquals(listOf("new.pdf"), bin().map { it.fileName })
        assertFalse(copy.exists())
    }
}
