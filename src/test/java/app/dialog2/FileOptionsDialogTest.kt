/*
 * Drives the options sheet of the file list screens. Files are written to a fake external storage
 * and indexed, then a screen of the wanted type is built. A row's more button opens the sheet, and
 * a tapped item is judged by the activity it starts. The tests cover the PDF tools, favoriting,
 * the office-to-PDF converters, the search screen's sheet and renaming through a fragment dialog.
 */
package app.dialog2

import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.repo.DBDataRepo
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.compress.DorriRaActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.pages.FavoriteActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The file lists' options sheet: each item reaches its screen through the list's first-commit listener. */
@RunWith(RobolectricTestRunner::class)
class FileOptionsDialogTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FreshProcess.reset()
        // Registering an external dir gives Environment.getExternalStorageDirectory() a folder the
        // helpers can write into.
        ShadowEnvironment.addExternalDir("emulated")
        // Allowing the all-files op for this app's uid makes the screens see storage access as
        // granted, so they list files instead of asking.
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_ALLOWED
        )
    }

    /**
     * Each file is written and then upserted into the load index, so a list screen finds it
     * without scanning storage.
     */
    private fun indexed(name: String, write: (File) -> Unit = { it.writeText(name) }): File =
        File(Environment.getExternalStorageDirectory(), name).also { write(it); LoadFileRepo.getInstance(context).upsertLoadedFile(it) }

    /**
     * PDFBox must be initialised before saving; a document with one blank page is enough to give a
     * valid PDF.
     */
    private fun pdf(name: String) = indexed(name) { file ->
        PDFBoxResourceLoader.init(context)
        PDDocument().use { it.addPage(PDPage()); it.save(file) }
    }

    /**
     * The list type goes in as an extra: these tests pass 1 to list the PDF, 2 for the .docx, 4
     * for the .pptx and 0 for favorites and search.
     */
    private fun <T : FileListActivity> open(screen: Class<T>, type: Int, extra: Intent.() -> Unit = {}): T {
        val intent = Intent(context, screen).putExtra(FileListActivity.EXTRA_TYPE, type).apply(extra)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Idles the main looper on each turn, so work the screens post runs while waiting, for up to
     * 15 s.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The sheet of the row [name], its item [item] tapped; the screen the item started. */
    private fun FileListActivity.item(name: String, item: Int): Intent? {
        // The rows load asynchronously, so the row must be laid out before its more button can be
        // tapped.
        waitFor("the list") { findViewById<RecyclerView>(R.id.rv_list).laidOutRows().any { it.name() == name } }
        findViewById<RecyclerView>(R.id.rv_list).laidOutRows().first { it.name() == name }.findViewById<View>(R.id.iv_more).performClick()
        // The sheet is the latest dialog, and the item is found by its view id inside it.
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        // The start may come from posted work, so started activities are polled for 5 s; null
        // comes back when nothing starts, as with lock.
        var next: Intent? = null
        val end = System.currentTimeMillis() + 5_000
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(context).nextStartedActivity
            Thread.sleep(10)
        }
        return next
    }

    private fun View.name() = findViewById<TextView>(R.id.tv_name).text.toString()

    @Test
    fun aPdfsToolsEachOpenTheirScreen() {
        val report = pdf("report.pdf")
        val screen = open(FileListActivity::class.java, 1)
        val tools = mapOf(
            R.id.ll_split to PDFSplitPlanSelectActivity::class.java, R.id.ll_compress to DorriRaActivity::class.java,
            R.id.ll_merge to MultipleFileSelectActivity::class.java, R.id.cl_pdf_to_word to PDF2WordConvertActivity::class.java,
            R.id.ll_pdf_to_img to PDF2ImgConvertActivity::class.java
        )
        // Each item reopens the sheet on the same screen, so one screen serves all five tools.
        for ((item, tool) in tools) {
            val next = screen.item("report.pdf", item)
            assertEquals(tool.name, next?.component?.className)
        }
        // lock asks for the password to set
        assertEquals(null, screen.item("report.pdf", R.id.ll_lock))
        // Lock starts no screen; instead a fragment or a showing dialog must have appeared to ask
        // for the password.
        assertTrue(screen.supportFragmentManager.fragments.isNotEmpty() || ShadowDialog.getLatestDialog().isShowing)

        // the star makes it a favorite; the favorites' sheet reaches the tools through its own listener
        screen.item("report.pdf", R.id.ll_favorite)
        // The favorite must reach the repository's favorites, matched by the file's path.
        assertTrue(DBDataRepo.getInstance(context).favoriteFiles.any { it.filePath == report.path })
        // A favorites screen built afterwards lists the file, and its sheet must still reach the
        // split tool.
        val favorites = open(FavoriteActivity::class.java, 0)
        assertEquals(PDFSplitPlanSelectActivity::class.java.name, favorites.item("report.pdf", R.id.ll_split)?.component?.className)
    }

    @Test
    fun theOfficeFilesConvertToPdfAndTheSearchsSheetReachesItsTools() {
        indexed("letter.docx")
        indexed("slides.pptx")
        pdf("notes.pdf")
        val words = open(FileListActivity::class.java, 2)
        val word = words.item("letter.docx", R.id.ll_word_to_pdf)
        assertEquals(WordPPT2PdfConvertActivity::class.java.name, word?.component?.className)
        // Type 4 lists the slides, whose sheet offers the PPT converter.
        val slides = open(FileListActivity::class.java, 4).item("slides.pptx", R.id.ll_ppt_to_pdf)
        assertEquals(WordPPT2PdfConvertActivity::class.java.name, slides?.component?.className)
        // The converter tells slides from Word by its type extra, expected to be 2 here.
        assertEquals(2, slides?.getIntExtra(WordPPT2PdfConvertActivity.EXTRA_TYPE, 0))

        // Search mode 1 is passed as an extra, and typing "notes" filters the results down to the
        // PDF.
        val search = open(FileSearchActivity::class.java, 0) { putExtra(FileSearchActivity.EXTRA_MODE, 1) }
        search.findViewById<TextView>(R.id.et_search).text = "notes"
        assertEquals(MultipleFileSelectActivity::class.java.name, search.item("notes.pdf", R.id.ll_merge)?.component?.className)
    }

    @Test
    fun aListsSheetRenamesThroughTheListsOwnRenameDialog() {
        val report = pdf("report.pdf")
        val screen = open(FileListActivity::class.java, 1)
        waitFor("the list") { screen.findViewById<RecyclerView>(R.id.rv_list).laidOutRows().any { it.name() == "report.pdf" } }
        // Takes the first row, the wait having shown that report.pdf is laid out.
        screen.findViewById<RecyclerView>(R.id.rv_list).laidOutRows().first().findViewById<View>(R.id.iv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_rename).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Renaming opens a FileNameDialog fragment; single() also checks that exactly one is
        // attached.
        val rename = screen.supportFragmentManager.fragments.filterIsInstance<FileNameDialog>().single().requireView()
        // Only the base name is typed; the wait below expects summary.pdf, so the extension is
        // kept.
        rename.findViewById<EditText>(R.id.name).setText("summary")
        rename.findViewById<View>(R.id.rename_create_button).performClick()
        waitFor("the rename") { File(report.parentFile, "summary.pdf").exists() && !report.exists() }
    }
}
