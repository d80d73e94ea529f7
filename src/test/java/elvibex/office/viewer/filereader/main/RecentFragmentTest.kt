package elvibex.office.viewer.filereader.main

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.DocumentsContract
import androidx.appcompat.app.sdpermission.SdPermissionDialog
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.process.markFileOpened
import elvibex.office.viewer.filereader.splash.SplashActivity
import elvibex.office.viewer.filereader.FreshProcess
import org.junit.After
import org.junit.Assert.assertEquals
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
    private val files = ArrayList<File>()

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
        FreshProcess.finishIndexWork()
        DBDataRepo.getInstance(app).removeRecentFile(files.map { FileModel.fromFile(it) })
    }

    private fun document(name: String): File {
        val file = File(Environment.getExternalStorageDirectory(), name)
        file.writeBytes(ByteArray(64) { 'x'.code.toByte() })
        LoadFileRepo.getInstance(app).upsertLoadedFile(file)
        files.add(file)
        return file
    }

    private fun MainActivity.recentRows(): List<View> {
        val pager = findViewById<ViewPager2>(R.id.vp_content).getChildAt(0) as RecyclerView
        val page = pager.laidOutRows().first() as RecyclerView
        return page.laidOutRows()
    }

    private fun MainActivity.recentNames() = recentRows().map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    @Test
    fun theRecentTabListsTheOpenedFilesNewestFirstAndRemovesOne() {
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        document("never opened.pdf")
        val first = document("first.pdf")
        val second = document("second.docx")
        markFileOpened(FileModel.fromFile(first), main)
        markFileOpened(FileModel.fromFile(second), main)

        main.findViewById<View>(R.id.tab_main_files).performClick()
        assertEquals(MainActivity.Tab.FILES, main.currentTab)
        waitFor("the recent list") { main.recentNames() == listOf("second.docx", "first.pdf") }

        // "remove from recent" in the row's more sheet
        main.recentRows()[0].findViewById<View>(R.id.iv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_remove_from_recent).performClick()
        waitFor("the list without it") { main.recentNames() == listOf("first.pdf") }
        assertNull(DBDataRepo.getInstance(app).findRecentFile(FileModel.fromFile(second)))
    }

    @Test
    fun deletingAFileOnTheCardAsksForTheCardsTreeAndThenConfirmsAgain() {
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val file = document("on the card.pdf")
        markFileOpened(FileModel.fromFile(file), main)
        main.findViewById<View>(R.id.tab_main_files).performClick()
        waitFor("the recent list") { main.recentNames() == listOf("on the card.pdf") }
        main.recentRows()[0].findViewById<View>(R.id.iv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_delete).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val delete = main.supportFragmentManager.fragments.filterIsInstance<FileActionDialog>().single()

        // what the delete dialog does for a file on the card before Android 11
        val recent = main.supportFragmentManager.fragments.filterIsInstance<RecentFragment>().single()
        recent.onSdCardPermission(delete, false, file.path)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val picker = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        shadowOf(app.packageManager).addResolveInfoForIntent(picker, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.documentsui"; name = "Picker" }
        })
        ShadowDialog.getLatestDialog().let { assertTrue(it is SdPermissionDialog); it.findViewById<View>(R.id.tv_confirm).performClick() }
        val asked = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.action)

        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "ABCD-1234:")
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(tree))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(delete.isAdded)
        assertTrue(!delete.recycle)
    }
}

