/*
 * Drives WPSViewerActivity end to end under Robolectric. Each test writes a real document into
 * emulated external storage, using Apache POI or plain text, then opens the viewer on it and
 * checks what the activity renders or does. setUp has to run first so the fresh process state, an
 * external directory and the all-files access mode exist before any activity looks for storage.
 * Loading is asynchronous, so settle pumps the main looper until a condition holds, and shown
 * builds on it to wait for a load result. pageTexts and cellTexts read back what the page list and
 * the sheet table currently lay out.
 */
package elvibex.office.viewer.filereader.viewer.wps

import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import app.cache.repo.DBDataRepo
import app.dialog2.FileNameDialog
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import kotlinx.coroutines.runBlocking
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.pages.FaqActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.viewer.data.ViewType
import org.apache.poi.openxml4j.opc.OPCPackage
import org.apache.poi.openxml4j.opc.PackageAccess
import org.apache.poi.poifs.crypt.EncryptionInfo
import org.apache.poi.poifs.crypt.EncryptionMode
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import org.apache.poi.xslf.usermodel.XMLSlideShow
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import sheets.LoadErrorDialog
import sheets.MoreSheet
import sheets.PageJumpDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WPSViewerActivityTest {
    /**
     * The Robolectric application, used for storage setup, for building intents and for reading
     * which activities were started.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var storage: File

    @Before
    fun setUp() {
        // Clears state left by an earlier test so each test starts as if the process were new; it
        // must come before any activity is built.
        FreshProcess.reset()
        // Registers an emulated external directory so getExternalStorageDirectory below returns a
        // folder the tests can write into.
        ShadowEnvironment.addExternalDir("emulated")
        // Grants the manage-external-storage app op to this package's uid, so any check of that
        // permission in the app sees it as allowed.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        // Every test file is written directly under this root.
        storage = Environment.getExternalStorageDirectory()
    }

    /**
     * Polls condition against a 30 second wall-clock budget. Each round advances the paused main
     * looper by 100 ms of virtual time and then checks; on timeout the assertion fails with what
     * in its message. The 20 ms real sleep gives background threads time to post their results,
     * and the condition is always checked once more before the timeout can fail.
     */
    private fun settle(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Writes a .docx with one paragraph of one run per argument; an argument that contains
     * newlines still becomes a single paragraph.
     */
    private fun docx(name: String, vararg paragraphs: String): File = File(storage, name).also { file ->
        XWPFDocument().use { doc ->
            for (text in paragraphs) doc.createParagraph().createRun().setText(text)
            file.outputStream().use { doc.write(it) }
        }
    }

    /**
     * Starts the viewer with a plain file path as an extra, not a uri; setup drives it through
     * create, start and resume.
     */
    private fun open(file: File): WPSViewerActivity =
        Robolectric.buildActivity(WPSViewerActivity::class.java, Intent(app, WPSViewerActivity::class.java).putExtra(elvibex.office.viewer.filereader.viewer.BaseViewerActivity.EXTRA_FILE_PATH, file.path))
            .setup().get()

    /** Runs until the document is on screen (the loading bar has run out). */
    private fun shown(viewer: WPSViewerActivity): WPSViewerActivity {
        // Any of three outcomes ends the wait: the document loaded, a load error dialog was set,
        // or a password dialog was attached; callers then assert which one it was.
        settle("the document shown") { viewer.isLoaded || viewer.flowDialog != null || viewer.passwordDialog?.isAdded == true }
        return viewer
    }

    private fun pageTexts(viewer: WPSViewerActivity): List<String> =
        viewer.findViewById<RecyclerView>(R.id.rv_pages).laidOutRows().map { it.findViewById<TextView>(R.id.tv_page_text).text.toString() }

    /**
     * Flattens the sheet table row by row, left to right, so a 2x2 table gives four strings; the
     * !! throws if the document is not shown as a sheet.
     */
    private fun cellTexts(viewer: WPSViewerActivity): List<String> {
        val table = viewer.sheetTable!!.table
        return (0 until table.childCount).flatMap { r ->
            val row = table.getChildAt(r) as android.view.ViewGroup
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
        }
    }

    @Test
    fun aWordFileTappedInTheWordListShowsItsText() {
        val file = docx("letter.docx", "Hello office")
        // Registers the file with the load repository so the list opened with type 2 has an entry
        // for it.
        LoadFileRepo.getInstance(app).upsertLoadedFile(file)
        val list = Robolectric.buildActivity(
            FileListActivity::class.java, Intent(app, FileListActivity::class.java).putExtra(FileListActivity.EXTRA_TYPE, 2)
        ).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        // Waits for exactly that one row; a second stored file would break the row index used
        // next.
        settle("the list") { rows.adapter?.itemCount == 1 }
        rows.laidOutRows()[0].performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the loop keeps the first one that
        // is not null.
        settle("the viewer started") { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(WPSViewerActivity::class.java.name, started!!.component!!.className)
        // Building the viewer from the captured intent checks that the list passes everything the
        // viewer needs.
        val viewer = shown(Robolectric.buildActivity(WPSViewerActivity::class.java, started).setup().get())
        assertTrue(viewer.isLoaded)
        assertEquals(listOf("Hello office"), pageTexts(viewer))
        assertEquals("letter.docx", viewer.fileNameView!!.text.toString())
    }

    @Test
    fun anExcelFileShowsEachSheetWithItsTab() {
        val file = File(storage, "book.xlsx")
        XSSFWorkbook().use { book ->
            book.createSheet("First").createRow(0).createCell(0).setCellValue("alpha")
            // The second sheet's only cell is at row 1, column 1, so its table is expected to be
            // 2x2 with three blanks before it; 42.0 reads back as 42.
            book.createSheet("Second").createRow(1).createCell(1).setCellValue(42.0)
            file.outputStream().use { book.write(it) }
        }
        val viewer = shown(open(file))
        val tabs = viewer.findViewById<android.widget.LinearLayout>(R.id.ll_sheet_tabs)
        assertEquals(listOf("First", "Second"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // The first tab is selected on load.
        assertEquals(listOf("alpha"), cellTexts(viewer))
        tabs.getChildAt(1).performClick()
        assertTrue(tabs.getChildAt(1).isSelected)
        assertEquals(listOf("", "", "", "42"), cellTexts(viewer))
    }

    @Test
    fun searchAfterASheetTabLooksInThatSheet() {
        val file = File(storage, "two.xlsx")
        XSSFWorkbook().use { book ->
            book.createSheet("First").createRow(0).createCell(0).setCellValue("hay")
            book.createSheet("Second").createRow(1).createCell(0).setCellValue("needle")
            file.outputStream().use { book.write(it) }
        }
        val viewer = shown(open(file))
        viewer.findViewById<View>(R.id.iv_bar_search).performClick()
        viewer.searchInput!!.setText("needle")
        viewer.findViewById<View>(R.id.iv_search_next).performClick()
        // The word is only in the second sheet, so searching while the first sheet is selected
        // finds nothing.
        assertTrue(viewer.searchHits.isEmpty())
        // Search runs against the selected sheet, so after this tab switch the same query yields
        // one hit.
        viewer.findViewById<android.widget.LinearLayout>(R.id.ll_sheet_tabs).getChildAt(1).performClick()
        viewer.findViewById<View>(R.id.iv_search_next).performClick()
        assertEquals(listOf(1), viewer.searchHits)
    }

    @Test
    fun aCsvFileIsOneSheetAndQuotedFieldsKeepTheirCommas() {
        // The second record's first field is quoted, so its comma must not split it: two rows of
        // two fields give four cells.
        val file = File(storage, "prices.csv").apply { writeText("name,qty\n\"pear, green\",3\n") }
        val viewer = shown(open(file))
        assertEquals(listOf("name", "qty", "pear, green", "3"), cellTexts(viewer))
    }

    @Test
    fun aPowerPointFileShowsOnePageASlide() {
        val file = File(storage, "talk.pptx")
        XMLSlideShow().use { show ->
            for (text in listOf("One", "Two", "Three")) show.createSlide().createTextBox().text = "Slide $text"
            file.outputStream().use { show.write(it) }
        }
        val viewer = shown(open(file))
        assertEquals(listOf("Slide One", "Slide Two", "Slide Three"), pageTexts(viewer))
        // The page count equals the slide count.
        assertEquals(3, viewer.getTotalPages())
    }

    @Test
    fun textAndRtfFilesShowTheirText() {
        // The text starts with a byte order mark, which must not show in the page.
        val txt = shown(open(File(storage, "notes.txt").apply { writeText("\uFEFFHello text") }))
        assertEquals(listOf("Hello text"), pageTexts(txt))
        // A minimal RTF with a font table and bold switched on and off; only the plain words
        // should remain, and whitespace is trimmed before comparing.
        val rtf = shown(open(File(storage, "memo.rtf").apply { writeText("{\\rtf1\\ansi{\\fonttbl\\f0 Arial;}\\f0 Hello \\b rtf\\b0\\par}") }))
        assertEquals("Hello rtf", pageTexts(rtf).single().trim())
    }

    @Test
    fun aFileOpenedByAnotherAppIsRead() {
        val file = docx("shared.docx", "From another app")
        // A file uri with the Word mime type, sent with ACTION_VIEW the way another app would send
        // it.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        // Resolving through the package manager checks that the manifest's intent filter picks
        // this viewer.
        val info = app.packageManager.resolveActivity(intent, 0)
        assertEquals(WPSViewerActivity::class.java.name, info!!.activityInfo.name)
        val viewer = shown(Robolectric.buildActivity(WPSViewerActivity::class.java, intent).setup().get())
        assertEquals(listOf("From another app"), pageTexts(viewer))
    }

    @Test
    fun aProtectedDocxAsksForItsPasswordUntilItIsRight() {
        val plain = docx("plain.docx", "Secret text")
        val file = File(storage, "locked.docx")
        // Encrypts the plain docx into an OLE container with agile encryption under a known
        // password.
        POIFSFileSystem().use { fs ->
            val encryptor = EncryptionInfo(EncryptionMode.agile).encryptor
            encryptor.confirmPassword("open sesame")
            // revert closes the source package without writing any changes back to plain.docx.
            OPCPackage.open(plain, PackageAccess.READ_WRITE).let { pkg -> encryptor.getDataStream(fs).use { pkg.save(it) }; pkg.revert() }
            file.outputStream().use { fs.writeFilesystem(it) }
        }
        val viewer = shown(open(file))
        val dialog = viewer.passwordDialog!!
        // A wrong password must keep the dialog, raise its error count and leave the document
        // unloaded.
        dialog.listener!!.onTextSubmit("wrong")
        settle("the wrong password marked") { dialog.errorCount == 1 }
        assertFalse(viewer.isLoaded)
        dialog.listener!!.onTextSubmit("open sesame")
        settle("the document shown") { viewer.isLoaded }
        assertEquals(listOf("Secret text"), pageTexts(viewer))
        // The dialog is dismissed once the right password loads the document.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aFileThatIsNotWhatItsNameSaysGetsTheLoadErrorAndItsHelp() {
        // Plain text under a .docx name cannot be parsed, so loading ends in the format error
        // dialog.
        val file = File(storage, "fake.docx").apply { writeText("just some text") }
        val viewer = shown(open(file))
        val dialog = viewer.flowDialog!!
        assertEquals(LoadErrorDialog.TYPE_FORMAT, dialog.errorType)
        dialog.requireView().findViewById<View>(R.id.tv_help).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(FaqActivity::class.java.name, next.component!!.className)
        // The help link opens the FAQ with type 5, and the viewer finishes itself.
        assertEquals(5, next.getIntExtra(FaqActivity.EXTRA_TYPE, -1))
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun theMoreSheetJumpsToAPageAndSwitchesTheViewModeKeptForTheType() {
        // 400 lines in one paragraph, enough for more than two pages.
        val long = (1..400).joinToString("\n") { "Line $it of a long document" }
        val viewer = shown(open(docx("long.docx", long)))
        assertTrue(viewer.getTotalPages() > 2)
        viewer.findViewById<View>(R.id.iv_more).performClick()
        // The more button shows a MoreSheet, which is held in activeDialog.
        val sheet: MoreSheet = viewer.activeDialog!!
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.ll_jump_page)!!.performClick()
        // Idles so the jump dialog that the sheet opens is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val jump: PageJumpDialog = viewer.toolbarSheet!!
        // The jump is given 2 and the wait expects getPageCount to report 3, so the jump index is
        // zero-based and the count one-based.
        jump.listener!!.onJump(2)
        settle("page 3") { viewer.getPageCount() == 3 }
        // the page number follows the jump (app/dispatch/ActivityRunnable 0, posted by the jump)
        assertEquals(viewer.getString(R.string.page_number, 3, viewer.getTotalPages()), viewer.pageNumView!!.text.toString())

        viewer.findViewById<View>(R.id.iv_more).performClick()
        // Toggles the view mode from the default continuous to page by page.
        viewer.activeDialog!!.findViewById<View>(R.id.ll_view_mode)!!.performClick()
        assertEquals(ViewType.PAGE_BY_PAGE, viewer.getViewType())
        // The choice is kept: another docx now opens with horizontal pages.
        val again = shown(open(docx("other.docx", long)))
        assertEquals(RecyclerView.HORIZONTAL, (again.pageList!!.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).orientation)
        // A text file still opens continuous, so the mode is kept per file type.
        assertEquals(ViewType.CONTINUOUS, shown(open(File(storage, "n.txt").apply { writeText("x") })).getViewType())
    }

    @Test
    fun searchGoesToThePageHoldingTheText() {
        val text = (1..400).joinToString("\n") { if (it == 300) "the needle is here" else "Line $it of hay" }
        val viewer = shown(open(docx("hay.docx", text)))
        viewer.findViewById<View>(R.id.iv_bar_search).performClick()
        viewer.searchInput!!.setText("needle")
        viewer.findViewById<View>(R.id.iv_search_next).performClick()
        // Exactly one hit is expected; it is a zero-based page index, since the wait compares
        // getPageCount with page + 1.
        val page = viewer.searchHits.single()
        settle("the page of the hit") { viewer.getPageCount() == page + 1 }
        assertNotNull(viewer.document!!.pages[page].indexOf("needle").takeIf { it >= 0 })
    }

    /**
     * Opens the more sheet, taps one of its rows by id, then idles so any dialog the row opens is
     * attached.
     */
    private fun more(viewer: WPSViewerActivity, action: Int) {
        viewer.findViewById<View>(R.id.iv_more).performClick()
        viewer.activeDialog!!.findViewById<View>(action)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * single fails if no fragment of type T is attached, or more than one.
     */
    private inline fun <reified T> WPSViewerActivity.dialog(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun theViewerRenamesRecyclesAndDeletesItsFile() {
        val viewer = shown(open(docx("report.docx", "Report")))
        more(viewer, R.id.ll_rename)
        val rename = viewer.dialog<FileNameDialog>()
        // The name is typed without an extension; the rename keeps .docx.
        rename.requireView().findViewById<EditText>(R.id.name).setText("summary")
        rename.requireView().findViewById<View>(R.id.rename_create_button).performClick()
        val renamed = File(storage, "summary.docx")
        settle("the rename") { renamed.exists() && viewer.fileName == "summary.docx" }
        assertFalse(File(storage, "report.docx").exists())

        more(viewer, R.id.ll_delete)
        // With the recycle checkbox left untouched, confirming moves the file to the bin, which
        // the database records.
        viewer.dialog<FileActionDialog>().requireView().findViewById<View>(R.id.tv_confirm).performClick()
        settle("the move to the bin") { viewer.isFinishing }
        assertFalse(renamed.exists())
        // The bin query suspends, so it is run with runBlocking.
        assertTrue(runBlocking { DBDataRepo.getInstance(app).getCacheRecycleBinList() }.any { it.filePath == renamed.path })

        val other = shown(open(docx("other.docx", "Other")))
        more(other, R.id.ll_delete)
        val delete = other.dialog<FileActionDialog>()
        // Toggling the checkbox makes the confirm delete the file outright, so no bin entry is
        // checked for it.
        delete.requireView().findViewById<View>(R.id.cb_recycle).performClick()
        delete.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        settle("the deletion") { other.isFinishing }
        assertFalse(File(storage, "other.docx").exists())
    }

    @Test
    fun aTapOnTheDocumentTogglesFullScreen() {
        val viewer = shown(open(docx("tap.docx", "Tap me")))
        // Each single tap flips full screen, and both the flag and the toolbar's visibility have
        // to follow.
        viewer.onSingleTap()
        settle("full screen") { viewer.toolbarHidden && viewer.toolbar!!.visibility == View.GONE }
        viewer.onSingleTap()
        settle("the toolbar back") { !viewer.toolbarHidden && viewer.toolbar!!.visibility == View.VISIBLE }
    }
}
