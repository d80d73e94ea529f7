/*
 * Tests the main screen's files tab list of opened files: which files it shows and in what order,
 * and what each row action does, namely remove from recent, favorite, open, long-press select,
 * rename, compress and delete, plus how deleting a file on the card asks for the card's tree.
 * Setup grants all-files access and empties the file index. document creates and indexes a file
 * and records it in files. tearDown uses that list to clear the recent and favorite tables and
 * empty the recycle bin. recentTab starts the main screen, marks files opened in order and
 * switches tabs, and recentRows reaches the rows through the pager.
 */
package app.home

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.sdpermission.SdPermissionDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import app.dialog2.EmptyBinConfirmDialog
import app.dialog2.FileNameDialog
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.compress.DorriRaActivity
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.FileSelectActivity
import elvibex.office.viewer.filereader.pages.RecentSelectActivity
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.process.markFileOpened
import elvibex.office.viewer.filereader.splash.SplashActivity
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class RecentFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every file a test created or renamed into, so tearDown can clear its database rows; the
     * files stay on disk.
     */
    private val files = ArrayList<File>()

    /**
     * Empties the index before each test so only files made through document are indexed; unlike
     * the home tests it does not call FreshProcess.reset.
     */
    @Before
    fun setUp() {
        ShadowEnvironment.addExternalDir("emulated")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        val index = LoadFileRepo.getInstance(app)
        index.copyLoadedFiles().forEach { index.removeFile(it.path) }
    }

    @After
    fun tearDown() {
        // The recycle bin list is read inside runBlocking and then removed in full, so binned
        // files from one test don't reach the next.
        FreshProcess.finishIndexWork()
        val repo = DBDataRepo.getInstance(app)
        repo.removeRecentFile(files.map { FileModel.fromFile(it) })
        files.forEach { repo.removeFavoriteFile(FileModel.fromFile(it)) }
        repo.removeRecycleFiles(kotlinx.coroutines.runBlocking { repo.getCacheRecycleBinList() })
    }

    /**
     * A .pdf name gets a real one-page PDF saved by PdfBox after its resource loader is
     * initialised; any other name gets 64 bytes of 'x'. Each file sits at the storage root, is
     * upserted into the index and added to files.
     */
    private fun document(name: String): File {
        val file = File(Environment.getExternalStorageDirectory(), name)
        if (name.endsWith(".pdf")) {
            PDFBoxResourceLoader.init(app)
            PDDocument().use { it.addPage(PDPage()); it.save(file) }
        } else file.writeBytes(ByteArray(64) { 'x'.code.toByte() })
        LoadFileRepo.getInstance(app).upsertLoadedFile(file)
        files.add(file)
        return file
    }

    /** The main screen on its recent tab, with [opened] opened before (the last one newest). */
    private fun recentTab(vararg opened: File): MainActivity {
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Marked after the main activity exists and in argument order, so the last file is the
        // newest opened; the tests expect it listed first.
        opened.forEach { markFileOpened(FileModel.fromFile(it), main) }
        main.findViewById<View>(R.id.tab_main_files).performClick()
        assertEquals(MainActivity.Tab.FILES, main.currentTab)
        return main
    }

    /**
     * The ViewPager2's first child is its inner RecyclerView; its first laid-out row is taken as
     * the shown page, itself a RecyclerView whose laid-out rows are the list's entries.
     */
    private fun MainActivity.recentRows(): List<View> {
        val pager = findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
        val page = pager.laidOutRows().first() as RecyclerView
        return page.laidOutRows()
    }

    private fun MainActivity.recentNames() = recentRows().map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    /**
     * Taps the row's iv_touch view to open its sheet, taps item in the latest dialog, then idles
     * the main looper so the item's handler has run before the caller looks for what it showed.
     */
    private fun MainActivity.more(row: Int, item: Int) {
        recentRows()[row].findViewById<View>(R.id.iv_touch).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Fails unless the activity holds exactly one fragment of type T.
     */
    private inline fun <reified T> MainActivity.dialog(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * Of three indexed files only the two marked opened appear, newest first; after the removal is
     * confirmed the database has no recent row for that file, and the other stays listed.
     */
    @Test
    fun theRecentTabListsTheOpenedFilesNewestFirstAndRemovesOneAfterAsking() {
        document("never opened.pdf")
        val second = document("second.docx")
        val main = recentTab(document("first.pdf"), second)
        waitFor("the recent list") { main.recentNames() == listOf("second.docx", "first.pdf") }

        main.more(0, R.id.ll_remove_from_recent)
        main.dialog<EmptyBinConfirmDialog>().requireView().findViewById<View>(R.id.hj).performClick()
        waitFor("the list without it") { main.recentNames() == listOf("first.pdf") }
        assertNull(DBDataRepo.getInstance(app).findRecentFile(FileModel.fromFile(second)))
    }

    /**
     * Both files are deleted from FileListActivity while the main screen is on its home tab;
     * cb_recycle is left as is for binned and toggled for gone. Both must vanish from disk, and
     * each must leave the list once the files tab shows again.
     */
    @Test
    fun filesMovedToTheBinOrDeletedFromAListLeaveTheRecentTabWhenItShowsAgain() {
        val binned = document("binned.pdf")
        val gone = document("gone.pdf")
        val main = recentTab(document("kept.pdf"), binned, gone)
        waitFor("the recent list") { main.recentNames() == listOf("gone.pdf", "binned.pdf", "kept.pdf") }
        val list = Robolectric.buildActivity(FileListActivity::class.java).setup().get()
        // The load job must be complete and both paths listed before the list is used for
        // deleting.
        waitFor("the file list") { list.loadJob?.isCompleted == true && list.items.map { it.path }.containsAll(listOf(binned.path, gone.path)) }
        for ((file, shown) in listOf(binned to listOf("gone.pdf", "kept.pdf"), gone to listOf("kept.pdf"))) {
            main.findViewById<View>(R.id.tab_main_home).performClick()
            list.onMoreClick(list.items.first { it.path == file.path })
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_delete).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // last() takes the newest FileActionDialog, since a dialog from the first pass may
            // still be among the fragments.
            val delete = list.supportFragmentManager.fragments.filterIsInstance<FileActionDialog>().last().requireView()
            if (file == gone) delete.findViewById<View>(R.id.cb_recycle).performClick()
            delete.findViewById<View>(R.id.tv_confirm).performClick()
            waitFor("the delete") { list.items.none { it.path == file.path } && !file.exists() }
            main.findViewById<View>(R.id.tab_main_files).performClick()
            waitFor("the recent list without it") { main.recentNames() == shown }
        }
    }

    /**
     * ll_actions must store a favorite row; a row tap starts PDFPreviewActivity for the PDF and a
     * long press starts RecentSelectActivity. The wait uses peek so the intent is still queued for
     * the assertion.
     */
    @Test
    fun aRowOpensItsFileMarksItAFavoriteAndALongPressSelects() {
        val main = recentTab(document("report.pdf"))
        waitFor("the recent list") { main.recentNames() == listOf("report.pdf") }
        val row = main.recentRows()[0]

        row.findViewById<View>(R.id.ll_actions).performClick()
        assertNotNull(DBDataRepo.getInstance(app).findFavoriteFile(FileModel.fromFile(files[0])))

        row.performClick()
        waitFor("the reader") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(PDFPreviewActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        row.performLongClick()
        assertEquals(RecentSelectActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    /**
     * Renaming to "summary" keeps the .pdf extension, and renamed joins files for tearDown. The
     * sheet's compress item starts DorriRaActivity, and the tab's iv_compress button opens
     * FileSelectActivity with EXTRA_MODE 6, the number the home test expects for COMPRESS_PDF.
     */
    @Test
    fun theSheetRenamesAndCompressesAndTheTabsButtonsPickAFileToCompress() {
        val report = document("report.pdf")
        val main = recentTab(report)
        waitFor("the recent list") { main.recentNames() == listOf("report.pdf") }

        main.more(0, R.id.ll_rename)
        val rename = main.dialog<FileNameDialog>().requireView()
        rename.findViewById<EditText>(R.id.name).setText("summary")
        rename.findViewById<View>(R.id.rename_create_button).performClick()
        val renamed = File(report.parentFile, "summary.pdf")
        waitFor("the rename") { renamed.exists() && main.recentNames() == listOf("summary.pdf") }
        files.add(renamed)

        main.more(0, R.id.ll_compress)
        waitFor("the compress screen") { shadowOf(main).peekNextStartedActivity() != null }
        val compress = shadowOf(main).nextStartedActivity
        assertEquals(DorriRaActivity::class.java.name, compress.component?.className)

        main.findViewById<View>(R.id.iv_compress).performClick()
        val picker = shadowOf(main).nextStartedActivity
        assertEquals(FileSelectActivity::class.java.name, picker.component?.className)
        assertEquals(6, picker.getIntExtra(elvibex.office.viewer.filereader.pages.PdfSelectActivity.EXTRA_MODE, 0))
    }

    @Test
    fun deletingAFileOnTheCardAsksForTheCardsTreeAndThenConfirmsAgain() {
        val file = document("on the card.pdf")
        val main = recentTab(file)
        waitFor("the recent list") { main.recentNames() == listOf("on the card.pdf") }
        main.more(0, R.id.ll_delete)
        val delete = main.dialog<FileActionDialog>()

        // what the delete dialog does for a file on the card before Android 11
        main.dialog<RecentFragment>().onSdCardPermission(delete, false, file.path)
        shadowOf(Looper.getMainLooper()).idle()
        // Registered before the confirm tap, so a lookup for an activity handling
        // ACTION_OPEN_DOCUMENT_TREE finds one.
        val picker = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        shadowOf(app.packageManager).addResolveInfoForIntent(picker, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.documentsui"; name = "Picker" }
        })
        ShadowDialog.getLatestDialog().let { assertTrue(it is SdPermissionDialog); it.findViewById<View>(R.id.tv_confirm).performClick() }
        val asked = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.action)

        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "ABCD-1234:")
        // Returning a tree URI with RESULT_OK must leave the delete dialog added, with recycle
        // false, so the delete is confirmed again rather than finished.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(tree))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(delete.isAdded)
        assertFalse(delete.recycle)
    }
}
