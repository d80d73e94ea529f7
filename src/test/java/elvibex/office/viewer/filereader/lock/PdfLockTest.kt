/*
 * Runs the PDF lock and unlock tools from the PDF picker screen on a Robolectric storage volume.
 * In the reader each tool opens, it checks whether the copy asks for a password. Every made PDF is
 * deleted after each test.
 */
package elvibex.office.viewer.filereader.lock

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.deleteMadePdfs
import elvibex.office.viewer.filereader.lockPdf
import elvibex.office.viewer.filereader.pages.PdfSelectActivity
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.testPdf
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PdfLockTest {
    @Before
    fun sharedStorage() {
        ShadowEnvironment.addExternalDir("emulated")
    }

    @After
    fun tearDown() = deleteMadePdfs()

    /** The reader the tool opened its copy in, once the document has loaded or asked its password. */
    private fun reader(picker: PdfSelectActivity): PDFPreviewActivity {
        // peekNextStartedActivity waits without consuming the intent, so nextStartedActivity below
        // still gets it.
        waitFor("the copy") { shadowOf(picker).peekNextStartedActivity() != null }
        val intent = shadowOf(picker).nextStartedActivity
        assertEquals(PDFPreviewActivity::class.java.name, intent.component!!.className)
        val reader = Robolectric.buildActivity(PDFPreviewActivity::class.java, intent).setup().get()
        // Either outcome ends the wait: an added password dialog for an encrypted copy, or a
        // reader view for one that opened.
        waitFor("the document") { reader.passwordDialog?.isAdded == true || reader.readerView != null }
        return reader
    }

    private fun picker() = Robolectric.buildActivity(PdfSelectActivity::class.java).setup().get()

    @Test
    fun aLockedCopyAsksForItsPassword() {
        val picker = picker()
        // With no password passed, lock shows its own dialog, where "pw" is typed and confirmed.
        PdfLock.lock(picker, FileModel.fromFile(testPdf("open.pdf", 2)), null)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = dialog.findViewById<EditText>(R.id.et_password)!!
        input.setText("pw")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val reader = reader(picker)
        // The copy's reader shows its password dialog, so the copy was written encrypted.
        assertEquals(true, reader.passwordDialog?.isAdded)
    }

    @Test
    fun anUnlockedCopyOpensWithoutAPassword() {
        val picker = picker()
        PdfLock.unlock(picker, FileModel.fromFile(lockPdf(testPdf("locked.pdf", 2), "pw")), "pw")
        val reader = reader(picker)
        // A null dialog means the reader opened the copy without ever creating one.
        assertNull(reader.passwordDialog)
    }
}
