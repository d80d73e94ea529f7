/*
 * Drives the main screen's home list under Robolectric and checks several behaviours: the file
 * counts its entries take from the file index, the screens each shortcut and tool starts, the
 * all-files-access strip and its grant path, the search button's guard on selection mode, and the
 * list or grid choice kept across a restart. Each test sets storage access through the app-ops
 * shadow and, where it needs them, files through the index. It then starts the splash and main
 * activities in that order with startMain and polls the views with waitFor while the main looper
 * runs.
 */
package app.home

import android.app.AppOpsManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.f.FeedbackActivity
import app.home2.HomeItem
import app.home2.HomeItemType
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.pages.FileSelectActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity
import elvibex.office.viewer.filereader.pages.PdfSelectActivity
import elvibex.office.viewer.filereader.pages.StorageActivity
import elvibex.office.viewer.filereader.scan.CameraActivity
import elvibex.office.viewer.filereader.splash.SplashActivity
import org.junit.After
import w0.RefreshFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The activity startMain returned last; waitFor reads it only to put the current home entries
     * into its timeout message, so it may still be null.
     */
    private var shown: MainActivity? = null
    /**
     * Kept so a test can pause and resume the same main activity, as a return from the system's
     * settings page would do.
     */
    private var controller: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    /**
     * Runs before each test: FreshProcess.reset first, then an external storage dir registered
     * with the environment shadow, which the tests write their files into.
     */
    @Before
    fun freshProcess() {
        FreshProcess.reset()
        ShadowEnvironment.addExternalDir("emulated")
    }

    @After
    fun indexDone() = FreshProcess.finishIndexWork()

    /**
     * Polls condition until it holds and fails once 30 seconds of wall time have passed, so a slow
     * background load gets real time as well as looper time.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            // The failure message lists each home entry as TYPE=info, e.g. PDF=2 files, to show
            // what the list held when time ran out.
            assertTrue("timed out waiting for $what: " + shown?.homeFragment?.itemList?.filterIsInstance<HomeItem>()
                ?.map { it.type.name + "=" + it.info }, System.currentTimeMillis() < end)
            // Advancing the main looper's clock by 100 ms runs posted and delayed UI work, and the
            // 10 ms sleep lets background threads progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid and package; tests pass
     * MODE_ALLOWED to grant all-files access or MODE_IGNORED to withhold it, and switch mid-test
     * to imitate a grant made on the settings page.
     */
    private fun access(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)

    /**
     * MainActivity is built from the intent the splash started, so it gets whatever extras the
     * splash puts there; nextStartedActivity pops that intent, leaving the queue clear for the
     * test's own click checks.
     */
    private fun startMain(): MainActivity {
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        return controller!!.get().also { shown = it }
    }

    /** The entry of [type] as the list shows it. */
    private fun entry(main: MainActivity, type: HomeItemType): View {
        val list = main.findViewById<RecyclerView>(R.id.rv_home)
        // A forced 1080 x 8000 px layout makes the RecyclerView bind holders for every entry that
        // fits; an entry laid out below 8000 px would get no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        // The itemList position is used as the adapter position, so itemList must be the adapter's
        // list; a type not in it gives -1, no holder, and the !! fails.
        val at = main.homeFragment!!.itemList.indexOfFirst { it is HomeItem && it.type == type }
        return list.findViewHolderForAdapterPosition(at)!!.itemView
    }

    private fun infoOf(main: MainActivity, type: HomeItemType) =
        entry(main, type).findViewById<TextView>(R.id.tv_subtitle).text.toString()

    /**
     * Makes the index hold exactly these names: every indexed path is removed first, then each
     * name is written under Documents with the name as its text and upserted. Files from earlier
     * calls stay on disk, only out of the index.
     */
    private fun files(vararg names: String) {
        val storage = Environment.getExternalStorageDirectory()
        val index = LoadFileRepo.getInstance(app)
        index.copyLoadedFiles().forEach { index.removeFile(it.path) }
        for (name in names) File(storage, "Documents/$name").apply { parentFile!!.mkdirs(); writeText(name) }.also { index.upsertLoadedFile(it) }
    }

    /**
     * Five indexed files give ALL "5 files" and per-type counts by extension: two .pdf, one each
     * of .docx, .xlsx and .txt, and "0 files" for PPT, with "file" singular for one.
     */
    @Test
    fun theShortcutsCountTheIndexAndOpenTheirScreens() {
        access(AppOpsManager.MODE_ALLOWED)
        files("a.pdf", "b.pdf", "c.docx", "d.xlsx", "e.txt")
        val main = startMain()
        waitFor("the counts") { infoOf(main, HomeItemType.ALL) == "5 files" }
        val counts = mapOf(HomeItemType.PDF to "2 files", HomeItemType.WORD to "1 file", HomeItemType.EXCEL to "1 file",
            HomeItemType.PPT to "0 files", HomeItemType.TXT to "1 file")
        assertEquals(counts, counts.mapValues { infoOf(main, it.key) })

        // The test takes isSelectionMode reading false as the end of loading and clicks only after
        // it; each nextStartedActivity pops one intent, so each assertion sees only that click's
        // start.
        waitFor("the end of the loading") { main.homeFragment?.adapter?.isSelectionMode == false }
        for (type in listOf(HomeItemType.ALL, HomeItemType.PDF)) {
            entry(main, type).performClick()
            assertEquals(type.name, FileListActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
        entry(main, HomeItemType.DOWNLOADS).performClick()
        assertEquals(StorageActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // RECENT starts no activity; it switches the main screen to its files tab.
        entry(main, HomeItemType.RECENT).performClick()
        assertEquals(MainActivity.Tab.FILES, main.currentTab)
    }

    /**
     * needsRefresh set before the start must be cleared by the main screen, and the reload that
     * follows must count the one indexed file.
     */
    @Test
    fun aFileTheOpenerIndexedLoadsTheHomeAgainAtTheLoadEnd() {
        access(AppOpsManager.MODE_ALLOWED)
        files("a.pdf")
        RefreshFlags.needsRefresh = true
        val main = startMain()
        waitFor("the load again") { !RefreshFlags.needsRefresh }
        waitFor("the counts") { infoOf(main, HomeItemType.ALL) == "1 file" }
    }

    /**
     * In selection mode a search tap starts nothing, so the started-activity queue is empty and
     * returns null; the same tap with selection mode off opens FileSearchActivity.
     */
    @Test
    fun theSearchOpensOnceTheListIsNotSelecting() {
        access(AppOpsManager.MODE_ALLOWED)
        val main = startMain()
        val home = main.homeFragment!!
        waitFor("the end of the loading") { home.adapter?.isSelectionMode == false }
        home.adapter!!.isSelectionMode = true
        home.searchButton!!.performClick()
        assertEquals(null, shadowOf(app).nextStartedActivity)
        home.adapter!!.isSelectionMode = false
        home.searchButton!!.performClick()
        assertEquals(FileSearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /**
     * Each picker tool must start FileSelectActivity carrying its own EXTRA_MODE number, read with
     * 0 as the default so a missing extra fails; the other four tools start their own screens.
     */
    @Test
    fun eachToolOpensItsScreen() {
        access(AppOpsManager.MODE_ALLOWED)
        val main = startMain()
        val pickers = mapOf(
            HomeItemType.SPLIT_PDF to 1, HomeItemType.WORD_TO_PDF to 2, HomeItemType.PDF_TO_IMAGE to 3, HomeItemType.PDF_TO_TEXT to 4,
            HomeItemType.COMPRESS_PDF to 6, HomeItemType.LOCK_PDF to 7, HomeItemType.PPT_TO_PDF to 9, HomeItemType.TXT_TO_PDF to 10,
            HomeItemType.PDF_TO_WORD to 11, HomeItemType.EXCEL_TO_PDF to 12
        )
        for ((type, mode) in pickers) {
            entry(main, type).performClick()
            val next = shadowOf(app).nextStartedActivity
            assertEquals(type.name, FileSelectActivity::class.java.name, next.component?.className)
            assertEquals(type.name, mode, next.getIntExtra(PdfSelectActivity.EXTRA_MODE, 0))
        }
        val screens = mapOf(
            HomeItemType.IMAGE_TO_PDF to Img2PDFChooseActivity::class.java, HomeItemType.SCANNER to CameraActivity::class.java,
            HomeItemType.MERGE_PDF to MultipleFileSelectActivity::class.java, HomeItemType.SIGN_PDF to PdfSelectActivity::class.java
        )
        for ((type, screen) in screens) {
            entry(main, type).performClick()
            assertEquals(type.name, screen.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    /**
     * Without access a tool tap opens the all-files-access settings page instead; after the grant,
     * a pause and resume alone must start the pending SPLIT_PDF picker with mode 1, with no second
     * tap.
     */
    @Test
    fun aToolTappedWithoutAccessAsksForItAndOpensOnceGranted() {
        access(AppOpsManager.MODE_IGNORED)
        files("a.pdf")
        val main = startMain()
        entry(main, HomeItemType.SPLIT_PDF).performClick()
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(app).nextStartedActivity.action)
        access(AppOpsManager.MODE_ALLOWED)
        controller!!.pause().resume() // back from the system's page
        val next = shadowOf(app).nextStartedActivity
        assertEquals(FileSelectActivity::class.java.name, next?.component?.className)
        assertEquals(1, next.getIntExtra(PdfSelectActivity.EXTRA_MODE, 0))
    }

    /**
     * The file is written but not indexed, so the final "1 file" must come from a storage scan
     * made after the grant; here access changes with no pause or resume, only waiting.
     */
    @Test
    fun withoutAccessTheStripShowsAndItsButtonAsksForIt() {
        access(AppOpsManager.MODE_IGNORED)
        File(Environment.getExternalStorageDirectory(), "Documents/a.pdf").apply { parentFile!!.mkdirs(); writeText("a") }
        val main = startMain()
        waitFor("the strip") { main.findViewById<View>(R.id.cl_no_permission).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.refresh_layout).visibility)
        main.findViewById<View>(R.id.tv_grant).performClick()
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(app).nextStartedActivity.action)
        access(AppOpsManager.MODE_ALLOWED)
        waitFor("the list") { main.findViewById<View>(R.id.refresh_layout).visibility == View.VISIBLE }
        waitFor("the storage loaded on the grant") { infoOf(main, HomeItemType.ALL) == "1 file" }
    }

    /**
     * None of the three files is indexed, so ALL reads "0 files" before the grant and 3 (2 PDFs)
     * after the resume. The file added under Download later is counted after autoRefresh, giving
     * 4.
     */
    @Test
    fun accessGrantedWhileRunningLoadsTheStorageOnReturn() {
        access(AppOpsManager.MODE_IGNORED)
        val storage = Environment.getExternalStorageDirectory()
        for (name in listOf("a.pdf", "b.pdf", "c.txt")) File(storage, "Documents/$name").apply { parentFile!!.mkdirs(); writeText(name) }
        val main = startMain()
        waitFor("the strip") { main.findViewById<View>(R.id.cl_no_permission).visibility == View.VISIBLE }
        assertEquals("0 files", infoOf(main, HomeItemType.ALL))
        access(AppOpsManager.MODE_ALLOWED)
        controller!!.pause().resume() // back from the system's page
        waitFor("the counts") { infoOf(main, HomeItemType.ALL) == "3 files" && infoOf(main, HomeItemType.PDF) == "2 files" }
        File(storage, "Download/d.pdf").apply { parentFile!!.mkdirs(); writeText("d") } // then a file is added, and a pull
        main.homeFragment!!.refreshLayout!!.autoRefresh()
        waitFor("the added file") { infoOf(main, HomeItemType.ALL) == "4 files" }
    }

    @Test
    fun aFileAddedInANewFolderWhileClosedCountsAfterARestart() {
        access(AppOpsManager.MODE_ALLOWED)
        val storage = Environment.getExternalStorageDirectory()
        File(storage, "Documents/a.pdf").apply { parentFile!!.mkdirs(); writeText("a") }
        // startMain runs inside the condition, so every poll builds another main activity until
        // one shows "1 file".
        waitFor("the first load") { infoOf(startMain(), HomeItemType.ALL) == "1 file" }
        FreshProcess.reset() // the app closed; a file is added in a folder the index has not seen; the app started again
        File(storage, "New/b.pdf").apply { parentFile!!.mkdirs(); writeText("b") }
        val again = startMain()
        waitFor("the added file") { infoOf(again, HomeItemType.ALL) == "2 files" }
    }

    /**
     * Grid is the default; after the layout button switches to a linear list, a start following
     * FreshProcess.reset must still be non-grid. The footer, the last itemList entry, opens
     * FeedbackActivity.
     */
    @Test
    fun theListGridSwitchIsKeptAndTheFooterAsksForFeedback() {
        access(AppOpsManager.MODE_ALLOWED)
        val main = startMain()
        val list = main.findViewById<RecyclerView>(R.id.rv_home)
        assertTrue(list.layoutManager is GridLayoutManager)
        main.findViewById<View>(R.id.iv_home_layout).performClick()
        assertTrue(list.layoutManager !is GridLayoutManager && list.layoutManager is LinearLayoutManager)

        val footer = main.homeFragment!!.itemList.lastIndex
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        list.findViewHolderForAdapterPosition(footer)!!.itemView.findViewById<View>(R.id.fl_footer_click).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        FreshProcess.reset() // the app started again
        val again = startMain()
        assertTrue(again.findViewById<RecyclerView>(R.id.rv_home).layoutManager !is GridLayoutManager)
    }
}
