/*
 * Checks the single-file tool pickers and the multiple-file merge picker against five indexed
 * files on emulated external storage. setUp() resets process state, allows all-files access
 * through the app-op shadow and initialises PDFBox. It then writes the files with distinct
 * modification times so that their list order is fixed. Pickers are opened the way the app opens
 * them: a plain activity calls the start helper, and the intent it fired is used to build the
 * picker. Rows are tapped by name, and a protected PDF goes through givePassword() before any tool
 * or selection receives it.
 */
package elvibex.office.viewer.filereader.pages

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import dialogs.input.PasswordDialog
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.merge.view.PDFMergePreviewActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import selection.MergeSelection
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ToolPickersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FreshProcess.reset()
        ShadowEnvironment.addExternalDir("emulated")
        // Allowing MANAGE_EXTERNAL_STORAGE for this uid and package lets the screens read shared
        // storage without a permission prompt.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        // PDFBox must have its resource loader set up before the documents below are created and
        // saved.
        PDFBoxResourceLoader.init(app)
        val index = LoadFileRepo.getInstance(app)
        for ((i, name) in listOf("a.pdf", "b.pdf", "locked.pdf", "letter.docx", "slides.pptx").withIndex()) {
            val file = File(Environment.getExternalStorageDirectory(), name)
            if (name.endsWith(".pdf")) PDDocument().use { doc ->
                doc.addPage(PDPage())
                // Only locked.pdf is encrypted, with the user password the tests later type into
                // the password dialog.
                if (name == "locked.pdf") doc.protect(StandardProtectionPolicy("owner", "secret", AccessPermission()))
                doc.save(file)
            } else file.writeText("x")
            // Times grow by 1 ms per index: a.pdf is 1_000_000_000_000, b.pdf +1 and locked.pdf
            // +2. The expected order locked.pdf, b.pdf, a.pdf is therefore newest first.
            file.setLastModified(1_000_000_000_000L + i)
            index.upsertLoadedFile(file)
        }
    }

    private fun rows(screen: Activity) = screen.findViewById<RecyclerView>(R.id.rv_data).laidOutRows()

    private fun names(screen: Activity) = rows(screen).map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    private fun tap(screen: Activity, name: String) {
        rows(screen).first { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }.performClick()
    }

    private fun givePassword(screen: FragmentActivity, password: String) {
        // The dialog is a fragment that appears asynchronously, so the test polls the fragment
        // manager and keeps the first PasswordDialog found.
        lateinit var dialog: PasswordDialog
        waitFor("the password dialog") {
            screen.supportFragmentManager.fragments.filterIsInstance<PasswordDialog>().firstOrNull()?.also { dialog = it } != null
        }
        val view = dialog.requireView()
        view.findViewById<EditText>(R.id.et_password).setText(password)
        view.findViewById<View>(R.id.btn_positive).performClick()
    }

    private fun picker(mode: Int): FileSelectActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        FileSelectActivity.start(from, mode)
        // Building the picker from the captured intent carries over the mode extra that start()
        // put in it.
        return Robolectric.buildActivity(FileSelectActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    @Test
    fun eachToolListsItsKindOfFileAndStartsItsScreenALockedPdfAfterItsPassword() {
        val word = picker(2)
        assertEquals(listOf("letter.docx"), names(word))
        tap(word, "letter.docx")
        val convert = shadowOf(app).nextStartedActivity
        assertEquals(WordPPT2PdfConvertActivity::class.java.name, convert.component?.className)
        // The Word pick starts the convert screen synchronously, so its intent is read without
        // waiting; the type extra must be 1.
        assertEquals(1, convert.getIntExtra(WordPPT2PdfConvertActivity.EXTRA_TYPE, 0))

        assertEquals(listOf("slides.pptx"), names(picker(9)))

        val pdf2word = picker(11)
        assertEquals(listOf("locked.pdf", "b.pdf", "a.pdf"), names(pdf2word))
        tap(pdf2word, "locked.pdf")
        // A wrong password comes first. The tool must start only after the right one, and it must
        // receive that password as EXTRA_PASSWORD.
        givePassword(pdf2word, "wrong")
        givePassword(pdf2word, "secret")
        lateinit var started: Intent
        // The password check and the start happen asynchronously, hence the poll.
        waitFor("the tool") { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(PDF2WordConvertActivity::class.java.name, started.component?.className)
        assertEquals("secret", started.getStringExtra(PDF2WordConvertActivity.EXTRA_PASSWORD))
        assertEquals(false, started.getBooleanExtra(PDF2WordConvertActivity.EXTRA_TO_TEXT, true))
    }

    @Test
    fun severalFilesArePickedInTheOrderTappedAfterAPreselectedOne() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = LoadFileRepo.getInstance(app).findFile(File(Environment.getExternalStorageDirectory(), "a.pdf").path)
        // a.pdf is passed as already selected; the list must show only the three PDFs, with a.pdf
        // on top.
        MultipleFileSelectActivity.start(from, first, null, 1)
        val screen = Robolectric.buildActivity(MultipleFileSelectActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        waitFor("the list") { names(screen).size == 3 }
        assertEquals("a.pdf", names(screen).first())

        tap(screen, "locked.pdf")
        givePassword(screen, "secret")
        waitFor("the pick") { screen.getSelectViewModel().selectedFiles.size == 2 }
        tap(screen, "b.pdf")
        waitFor("the pick") { screen.getSelectViewModel().selectedFiles.size == 3 }
        // Two taps on the preselected a.pdf: the first drops it and the second adds it back after
        // the others, which is why a.pdf ends last in the confirmed order.
        tap(screen, "a.pdf") // taken out again
        tap(screen, "a.pdf")
        waitFor("the pick") { screen.getSelectViewModel().selectedFiles.size == 3 }

        screen.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(listOf("locked.pdf", "b.pdf", "a.pdf"), MergeSelection.files.map { it.name })
        // Only the protected file has an entry in the passwords map, keyed by its path.
        assertEquals(mapOf(MergeSelection.files[0].path to "secret"), MergeSelection.passwords)
        assertEquals(PDFMergePreviewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
