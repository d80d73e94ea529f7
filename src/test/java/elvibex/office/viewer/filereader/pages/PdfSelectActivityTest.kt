/*
 * Robolectric tests for the PDF picker. The first test fills the file index with two PDFs and a
 * document and opens the screen through start with mode 1. It then follows the screen through
 * listing, the loading dialog shown while the index is marked unfinished, search, and a tap that
 * opens the file in PdfEditActivity. The second test denies all-files access and checks that a
 * full pause-to-resume cycle asks for the settings page only once.
 */
package elvibex.office.viewer.filereader.pages

import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.repo.DBDataRepo
import dialog.LoadingDialog
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PdfSelectActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun PdfSelectActivity.shownNames() = findViewById<RecyclerView>(R.id.rv_data).laidOutRows()
        .map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    @Test
    fun listsThePdfsOfTheIndexSearchesThemAndHandsTheTappedOneOn() {
        ShadowEnvironment.addExternalDir("emulated")
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_ALLOWED
        )
        val index = LoadFileRepo.getInstance(context)
        // Empties the index and marks its load unfinished, so the screen lists only the files
        // below and must wait for the load.
        index.copyLoadedFiles().forEach { index.removeFile(it.path) }
        index.loadFinished = false
        val report = File(Environment.getExternalStorageDirectory(), "report.pdf")
        for ((i, name) in listOf("report.pdf", "notes.pdf", "letter.docx").withIndex()) {
            // Modified times rise by 1 ms per file, from report.pdf up to letter.docx.
            File(Environment.getExternalStorageDirectory(), name).apply { writeText("x"); setLastModified(1_000_000_000_000L + i) }
                .also { index.upsertLoadedFile(it) }
        }

        // The tool's mode survives start(), whose two keys are one hidden string
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PdfSelectActivity.start(from, 1)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(1, intent.getIntExtra(PdfSelectActivity.EXTRA_MODE, 0))
        val screen = Robolectric.buildActivity(PdfSelectActivity::class.java, intent).setup().get()
        // Only the two PDFs are listed; letter.docx is left out.
        assertEquals(listOf("notes.pdf", "report.pdf"), screen.shownNames())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.no_permission_top).visibility)

        // The index is still loading: the loading dialog waits for it, then closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(screen.supportFragmentManager.fragments.any { it is LoadingDialog })
        // Marks the index loaded from a main-thread coroutine; the next 4 s of idling let the
        // dialog close.
        MainScope().launch { index.loadFileFinished() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(screen.supportFragmentManager.fragments.none { it is LoadingDialog })

        screen.findViewById<View>(R.id.iv_search).performClick()
        // Matching ignores case, so REP finds report.pdf.
        screen.findViewById<EditText>(R.id.et_search_text).setText("REP")
        assertEquals(listOf("report.pdf"), screen.shownNames())
        screen.findViewById<EditText>(R.id.et_search_text).setText("invoice")
        // A search with no match shows the empty panel with the no-result text.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cl_empty).visibility)
        assertEquals(context.getString(R.string.pdf_select_no_result), screen.findViewById<TextView>(R.id.tv_empty).text.toString())

        screen.findViewById<EditText>(R.id.et_search_text).setText("rep")
        // With rep typed, only report.pdf is laid out, so single() picks it.
        screen.findViewById<RecyclerView>(R.id.rv_data).laidOutRows().single().performClick()
        waitFor("the open") { DBDataRepo.getInstance(context).recentFiles.any { it.filePath == report.path } }
        val viewer = shadowOf(context).nextStartedActivity
        assertEquals(PdfEditActivity::class.java.name, viewer.component?.className)
        // The edit screen gets its file through PDFPreviewActivity's path extra.
        assertEquals(report.path, viewer.getStringExtra(PDFPreviewActivity.EXTRA_FILE_PATH))
    }

    @Test
    fun withoutStorageAccessTheSettingsPageOpensOnceNotAgainOnEachReturn() {
        ShadowEnvironment.addExternalDir("emulated")
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_ERRORED
        )
        // Access is already denied when the screen is created.
        val controller = Robolectric.buildActivity(PdfSelectActivity::class.java).setup()
        // The user turns access down in the settings page and comes back
        controller.pause().stop().restart().start().resume()
        // Drains every activity the screen started and counts the requests for the all-files
        // access settings page.
        val requests = generateSequence { shadowOf(controller.get()).nextStartedActivity }
            .count { it.action == Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION }
        assertEquals(1, requests)
        // With access still denied, the no-permission banner stays visible.
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.no_permission_top).visibility)
    }
}
