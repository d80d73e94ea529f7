/*
 * Robolectric test that walks the folder screens over a small tree written to external storage. It
 * covers the storage root listing, a folder opened in StorageActivity, a subfolder opened inside
 * that same screen and a PDF opened in the reader. It ends with back navigation up to the starting
 * folder and then out of the screen.
 */
package elvibex.office.viewer.filereader.pages

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FolderScreensTest {
    private val context = RuntimeEnvironment.getApplication()
    private val storage: File get() = Environment.getExternalStorageDirectory()


    /**
     * Writes the file's own name as its content, creating parent folders as needed.
     */
    private fun write(name: String) = File(storage, name).also { it.parentFile!!.mkdirs(); it.writeText(name) }

    /** What the list shows, a row a pair of name and hint. */
    private fun rows(list: RecyclerView): List<Pair<String, String>> = list.laidOutRows().map {
        it.findViewById<TextView>(R.id.tv_name).text.toString() to it.findViewById<TextView>(R.id.tv_hint).text.toString()
    }

    private fun click(list: RecyclerView, name: String) {
        list.laidOutRows().first { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }.performClick()
        // Idles the main looper after the tap so posted work, such as the next listing or a
        // started activity, runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun foldersListTheStorageAndAFolderOpensItsFilesAndSubfolders() {
        write("Documents/letter.docx")
        write("Documents/Work/plan.pdf")
        write("Documents/Work/sheet.xlsx")
        write("Documents/photo.jpg")
        write("Documents/.hidden/secret.pdf")
        write("readme.txt")

        val folders = Robolectric.buildActivity(DirectoriesActivity::class.java).setup().get()
        val rootList = folders.findViewById<RecyclerView>(R.id.rv_list)
        // Waits for at least these two names, since the root may list more.
        waitFor("the storage") { rows(rootList).map { it.first }.containsAll(listOf("Documents", "readme.txt")) }
        // Folders first, then the documents
        val names = rows(rootList).map { it.first }
        assertTrue(names.indexOf("Documents") < names.indexOf("readme.txt"))

        click(rootList, "Documents")
        val started = shadowOf(context).nextStartedActivity
        assertEquals(StorageActivity::class.java.name, started.component?.className)

        val folder = Robolectric.buildActivity(StorageActivity::class.java, started).setup().get()
        val list = folder.findViewById<RecyclerView>(R.id.rv_list)
        // Documents holds four entries but shows two rows: the hidden .hidden folder and photo.jpg
        // are left out, leaving Work and letter.docx.
        waitFor("the folder") { rows(list).size == 2 }
        // A folder's hint is the str0213 string with its count; Work holds plan.pdf and
        // sheet.xlsx, hence "2".
        assertEquals("Work" to context.getString(R.string.str0213, "2"), rows(list)[0])
        assertEquals("letter.docx", rows(list)[1].first)

        click(list, "Work")
        // The subfolder opens in the same screen: the same list shows its files and the title
        // changes to its name.
        waitFor("the subfolder") { rows(list).map { it.first } == listOf("plan.pdf", "sheet.xlsx") }
        assertEquals("Work", folder.findViewById<TextView>(R.id.tv_title).text.toString())

        click(list, "plan.pdf")
        waitFor("the reader") { shadowOf(context).peekNextStartedActivity() != null }
        val reader = shadowOf(context).nextStartedActivity
        assertEquals(PDFPreviewActivity::class.java.name, reader.component?.className)

        // Back goes up to the folder the screen started in, then leaves
        folder.onBackPressedDispatcher.onBackPressed()
        // One back press returns to Documents, the folder the screen started in, and keeps the
        // screen open.
        waitFor("the parent") { rows(list).map { it.first } == listOf("Work", "letter.docx") }
        assertFalse(folder.isFinishing)
        folder.onBackPressedDispatcher.onBackPressed()
        assertTrue(folder.isFinishing)
    }
}
