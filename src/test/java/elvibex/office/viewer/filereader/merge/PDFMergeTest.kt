/*
 * Runs a merge from the preview screen that a file list starts, with the chosen files placed in
 * MergeSelection. It then goes through the success screen to the reader that opens the result.
 * Each case compares pageWidths of the merged file with an expected list in which a file of n
 * pages shows as 1 up to n, so the list reveals which file each page came from and in what order.
 * Made PDFs are removed after each test.
 */
package elvibex.office.viewer.filereader.merge

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.cache.model.FileModel
import dialogs.input.PasswordDialog
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.deleteMadePdfs
import elvibex.office.viewer.filereader.lockPdf
import elvibex.office.viewer.filereader.merge.view.PDFMergePreviewActivity
import elvibex.office.viewer.filereader.merge.view.PDFMergeSuccessActivity
import elvibex.office.viewer.filereader.pageWidths
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.testPdf
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import selection.MergeSelection
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PDFMergeTest {
    @Before
    fun sharedStorage() {
        ShadowEnvironment.addExternalDir("emulated")
    }

    @After
    fun tearDown() = deleteMadePdfs()

    /** The merge screen as a file list's selection starts it, with [files] chosen in that order. */
    private fun preview(vararg files: File): PDFMergePreviewActivity {
        // MergeSelection.files is shared between tests, so it is emptied before this test's files
        // are added in order.
        MergeSelection.files.clear()
        files.forEach { MergeSelection.files.add(FileModel.fromFile(it)) }
        val list = Robolectric.setupActivity(Activity::class.java)
        PDFMergePreviewActivity.start(list, 2)
        return Robolectric.buildActivity(PDFMergePreviewActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    /** The success screen the merge started; its file. */
    private fun merged(preview: PDFMergePreviewActivity): File {
        // The preview finishes once the merge is done and the success screen has been started.
        waitFor("the merge") { preview.isFinishing }
        val next = shadowOf(preview).nextStartedActivity
        assertEquals(PDFMergeSuccessActivity::class.java.name, next.component!!.className)
        val success = Robolectric.buildActivity(PDFMergeSuccessActivity::class.java, next).setup().get()
        // Tapping open starts the reader, whose path extra names the merged file.
        success.findViewById<View>(R.id.tv_open).performClick()
        val reader = shadowOf(success).nextStartedActivity
        assertEquals(PDFPreviewActivity::class.java.name, reader.component!!.className)
        return File(reader.getStringExtra(PDFPreviewActivity.EXTRA_FILE_PATH)!!)
    }

    @Test
    fun mergesTwoAndThreePagesIntoFivePagesInOrder() {
        val screen = preview(testPdf("two.pdf", 2), testPdf("three.pdf", 3))
        screen.findViewById<View>(R.id.tv_merge).performClick()
        assertEquals(listOf(1, 2, 1, 2, 3), pageWidths(merged(screen)))
    }

    @Test
    fun aFileDraggedTwoRowsDownInOneStepIsMergedWhereTheListShowsIt() {
        val screen = preview(testPdf("one.pdf", 1), testPdf("two.pdf", 2), testPdf("three.pdf", 3))
        // one.pdf moves from row 0 to row 2 in a single step, so the order becomes two, three, one
        // and the widths read 1, 2, 1, 2, 3, 1.
        screen.onItemMove(0, 2) // the drag callback's step when the finger passes two rows at once
        screen.onDragEnd()
        screen.findViewById<View>(R.id.tv_merge).performClick()
        assertEquals(listOf(1, 2, 1, 2, 3, 1), pageWidths(merged(screen)))
    }

    @Test
    fun aLockedFileIsMergedOnceItsPasswordIsGiven() {
        val screen = preview(testPdf("three.pdf", 3), lockPdf(testPdf("two.pdf", 2), "pw"))
        screen.findViewById<View>(R.id.tv_merge).performClick()
        // The merge asks for the locked file's password through a PasswordDialog fragment added to
        // the screen.
        waitFor("the password dialog") { screen.supportFragmentManager.fragments.any { it is PasswordDialog } }
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<PasswordDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.et_password).setText("pw")
        dialog.requireView().findViewById<View>(R.id.btn_positive).performClick()
        // The locked file's pages follow the other file's three, in selection order.
        assertEquals(listOf(1, 2, 3, 1, 2), pageWidths(merged(screen)))
    }
}
