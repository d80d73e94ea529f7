package elvibex.office.viewer.filereader.main

import android.app.AppOpsManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.main.home.HomePageItem
import elvibex.office.viewer.filereader.main.home.HomePageItemType
import elvibex.office.viewer.filereader.pages.DirectoriesActivity
import elvibex.office.viewer.filereader.pages.FavoriteActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.PdfSelectActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import elvibex.office.viewer.filereader.FreshProcess
import org.junit.After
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

    private var shown: MainActivity? = null

    @Before
    fun freshProcess() = FreshProcess.reset()

    @After
    fun indexDone() = FreshProcess.finishIndexWork()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for $what: " + shown?.let { m -> m.homeFragment?.items?.filterIsInstance<HomePageItem>()?.map { it.type.name + "=" + it.hint } }, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun access(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)

    private fun startMain(): MainActivity {
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().also { shown = it }
    }

    /** The entry of [type] as the list shows it. */
    private fun entry(main: MainActivity, type: HomePageItemType): View {
        val list = main.findViewById<RecyclerView>(R.id.rcv_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        val at = main.homeFragment!!.items.indexOfFirst { it is HomePageItem && it.type == type }
        return list.findViewHolderForAdapterPosition(at)!!.itemView
    }

    private fun hintOf(main: MainActivity, type: HomePageItemType) =
        entry(main, type).findViewById<TextView>(R.id.tv_hint).text.toString()

    @Test
    fun theHomeCategoriesCountTheIndexAndOpenTheirScreens() {
        ShadowEnvironment.addExternalDir("emulated")
        access(AppOpsManager.MODE_ALLOWED)
        val storage = Environment.getExternalStorageDirectory()
        val index = LoadFileRepo.getInstance(app)
        index.copyLoadedFiles().forEach { index.removeFile(it.path) }
        for (name in listOf("a.pdf", "b.pdf", "c.docx", "d.xlsx", "e.txt")) {
            File(storage, "Documents/$name").apply { parentFile!!.mkdirs(); writeText(name) }.also { index.upsertLoadedFile(it) }
        }
        val main = startMain()
        waitFor("the counts") { hintOf(main, HomePageItemType.ALL_FILE) == "5 files" }
        val counts = mapOf(
            HomePageItemType.PDF to "2 files", HomePageItemType.WORD to "1 file", HomePageItemType.EXCEL to "1 file",
            HomePageItemType.PPT to "0 files", HomePageItemType.TXT to "1 file",
            HomePageItemType.DIRECTORIES to "1 folder", HomePageItemType.FAVORITES to "0 files"
        )
        assertEquals(counts, counts.mapValues { hintOf(main, it.key) })

        // each category and tool opens its screen, once the loading has ended
        waitFor("the end of the loading") { main.homeFragment?.adapter?.loading == false }
        val screens = mapOf(
            HomePageItemType.ALL_FILE to FileListActivity::class.java, HomePageItemType.PDF to FileListActivity::class.java,
            HomePageItemType.DIRECTORIES to DirectoriesActivity::class.java,
            HomePageItemType.FAVORITES to FavoriteActivity::class.java,
            HomePageItemType.RECYCLE_BIN to RecycleBinActivity::class.java,
            HomePageItemType.IMG_TO_PDF to Img2PDFChooseActivity::class.java,
            HomePageItemType.EDIT_PDF to PdfSelectActivity::class.java
        )
        for ((type, screen) in screens) {
            entry(main, type).performClick()
            assertEquals(type.name, screen.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun withoutAccessTheBannerShowsAndItsButtonAsksForIt() {
        ShadowEnvironment.addExternalDir("emulated")
        access(AppOpsManager.MODE_IGNORED)
        val main = startMain()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.cl_no_permission).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.swipe_refresh_layout).visibility)
        main.findViewById<View>(R.id.tv_bt_no_permission_go_to_set).performClick()
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(app).nextStartedActivity.action)
        access(AppOpsManager.MODE_ALLOWED)
        waitFor("the list") { main.findViewById<View>(R.id.swipe_refresh_layout).visibility == View.VISIBLE }
    }

    @Test
    fun theListGridSwitchIsKept() {
        ShadowEnvironment.addExternalDir("emulated")
        access(AppOpsManager.MODE_ALLOWED)
        val main = startMain()
        val list = main.findViewById<RecyclerView>(R.id.rcv_list)
        assertTrue(list.layoutManager is GridLayoutManager)
        main.findViewById<View>(R.id.iv_view_mode).performClick()
        assertTrue(list.layoutManager !is GridLayoutManager && list.layoutManager is LinearLayoutManager)
        FreshProcess.reset() // the app started again
        val again = startMain()
        assertTrue(again.findViewById<RecyclerView>(R.id.rcv_list).layoutManager !is GridLayoutManager)
    }
}
