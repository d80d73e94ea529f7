/*
 * Drives the editor's free-text tool through its UI. Each test makes a blank PDF in shared
 * storage, opens the editor on it and waits for the page to render. A tap on the page then opens a
 * FreeTextDialog, and its confirmed text becomes a PDFFreeTextEditView child of the page. One test
 * saves, reads the file back with PDFBox and reopens it in PDFPreviewActivity to count drawn
 * pixels. The other empties a box and leaves unsaved through the back-press dialog.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.tom_roush.pdfbox.pdmodel.PDDocument
import dialogs.input.FreeTextDialog
import lib.pdfeditor.PDFPageView
import lib.zj.text.PDFFreeTextEditView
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfEditActivityTest {
    /**
     * The application, used to build the intent that reopens the saved file in the reader.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun allFilesAccess() = grantAllFilesAccess()

    private fun shownPage(activity: PDFPreviewActivity): PDFPageView {
        // Rendering runs off the main thread, so this loops the main looper until the current page
        // reports it is rendered; the cast after it fails the test if that page is not a
        // PDFPageView.
        settle("page rendered") { activity.getCurrentPageView()?.isRendered == true }
        return activity.getCurrentPageView() as PDFPageView
    }

    /**
     * openEditor starts the editor from a throwaway activity, so it receives the same intent the
     * picker would send; this returns the created activity.
     */
    private fun editor(file: File, action: Int): PdfEditActivity = openEditor(file, action).get()

    /** Taps the page at (x, y) of its view and types [text] into the dialog that opens. */
    private fun writeText(page: PDFPageView, reader: View, x: Float, y: Float, text: String) {
        // x and y are relative to the page, but the tap goes to the reader view that holds it, so
        // the page's left and top are added.
        tap(reader, page.left + x, page.top + y)
        val dialog = ShadowDialog.getLatestDialog() as FreeTextDialog
        assertTrue(dialog.isShowing)
        dialog.editText!!.setText(text)
        // Confirming runs the dialog's handler; idling the main looper afterwards lets the posted
        // work add or change the box before the caller reads the page's children.
        dialog.confirmButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only the page's direct children are searched, so a box counts while it is an editable view
     * and not once the page draws it itself.
     */
    private fun boxes(page: PDFPageView) = (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<PDFFreeTextEditView>()

    @Test
    fun addTextTapTheTextAndSaveWritesAFreeTextAnnotationTheReaderShows() {
        // home -> Add text -> the picked PDF: the picker hands it on with action 2 (see PdfSelectActivityTest)
        val file = blankPdf("letter.pdf")
        val activity = editor(file, 2)

        // the add-text tool is on; a tap on the page opens the text dialog, its text becomes a box there
        val page = shownPage(activity)
        assertTrue(activity.textToolItem!!.isSelected)
        // Nothing has changed yet, so save starts disabled; it turns on with the first confirmed
        // box.
        assertFalse(activity.saveButton!!.isEnabled)
        val reader = activity.readerView!!
        writeText(page, reader, page.width * 0.25f, page.height * 0.25f, "Hello")
        val box = boxes(page).single()
        assertEquals("Hello", box.box.text)
        // The box's left edge must lie within 2 px of the tap: for a page 800 px wide the tap is
        // 200 px in, so box.left must be in 198..202.
        assertEquals(page.width * 0.25f, box.left.toFloat(), 2f)
        assertTrue(activity.saveButton!!.isEnabled)

        activity.saveButton!!.performClick()
        // The save runs in the background; the button going disabled again is taken as the sign
        // the file is written.
        settle("the save") { !activity.saveButton!!.isEnabled }
        assertTrue("the saved box is drawn by the page now", boxes(page).isEmpty())
        PDDocument.load(file).use { doc ->
            val annot = doc.getPage(0).annotations.single()
            assertEquals("FreeText", annot.subtype)
            assertEquals("Hello", annot.contents)
            assertNotNull(annot.normalAppearanceStream)
        }

        // opened again in the reader, the page shows the text
        val viewer = Robolectric.buildActivity(PDFPreviewActivity::class.java,
            android.content.Intent(app, PDFPreviewActivity::class.java).putExtra(PDFPreviewActivity.EXTRA_FILE_PATH, file.path)).setup().get()
        // inkPixels samples every second pixel in each direction and counts those not pure white,
        // so more than 20 means the once blank page now shows drawing.
        assertTrue("the saved text is drawn", inkPixels(shownPage(viewer).bitmap!!) > 20)
    }

    @Test
    fun aBoxEmptiedInTheDialogIsDeletedAndLeavingUnsavedAsksFirst() {
        val file = blankPdf("notes.pdf")
        val activity = editor(file, 2)
        val page = shownPage(activity)
        val reader = activity.readerView!!
        writeText(page, reader, page.width * 0.5f, page.height * 0.5f, "Draft")
        writeText(page, reader, page.width * 0.2f, page.height * 0.7f, "Keep")
        // The second box shows that the later delete removes only the box that was tapped.
        assertEquals(2, boxes(page).size)

        // a tap on a box opens its text again; emptied and confirmed, the box goes
        val draft = boxes(page).first { it.box.text == "Draft" }
        // The tap goes to the box view itself, 2 px inside its top-left corner, rather than to the
        // reader.
        tap(draft, 2f, 2f)
        val dialog = ShadowDialog.getLatestDialog() as FreeTextDialog
        assertEquals("Draft", dialog.editText!!.text.toString())
        // Confirming an empty text deletes the box instead of keeping an empty one.
        dialog.editText!!.setText("")
        dialog.confirmButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Keep"), boxes(page).map { it.box.text })

        // back with the text not saved asks; discard leaves without writing the file
        activity.onBackPressedDispatcher.onBackPressed()
        // With an unsaved change the back press does not finish the activity; a confirm dialog is
        // shown instead.
        assertFalse(activity.isFinishing)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // The file still has no annotations, so discarding wrote nothing even though two boxes had
        // been confirmed.
        PDDocument.load(file).use { assertTrue(it.getPage(0).annotations.isEmpty()) }
    }
}
