/*
 * Robolectric tests for the PDF editor's annotation tools, run with native graphics so that page
 * bitmaps hold real pixels. Before each test a one-page blank PDF is written to external storage,
 * all-files access is granted, and the editor is opened on it; file, activity and page are shared
 * across helpers and are set again whenever a test rewrites the file and reopens it. drag() and
 * tap() send touches to the reader view, and save() waits until saving is done. Checks compare the
 * editor's annotations in memory (onPage, enum names such as "INK") with the annotations reloaded
 * from disk (savedSubtypes, PDF names such as "Ink").
 */
package elvibex.office.viewer.filereader.viewer.pdf

import android.app.AppOpsManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup
import lib.pdfeditor.Annotation.AnnotationType
import elvibex.office.viewer.filereader.R
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PageOverlayView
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
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnnotateToolsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The three lateinit fields are set in openTheFileInTheEditor, which runs in setup and again
     * in tests that replace the file.
     */
    private lateinit var file: File
    private lateinit var activity: PdfEditActivity
    private lateinit var page: PDFPageView

    /** A blank page open in the editor, no tool on. */
    @Before
    fun openBlankPageInTheEditor() {
        ShadowEnvironment.addExternalDir("emulated")
        // The app-op is set to MODE_ALLOWED for this package, so the editor sees all-files access
        // when it writes the file back in place.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        // PDFBox for Android has to be initialised before documents are made or loaded.
        PDFBoxResourceLoader.init(app)
        file = File(Environment.getExternalStorageDirectory(), "sketch.pdf")
        // A default PDPage is US Letter, 612 by 792 points, and the coordinates in later tests
        // rely on that size.
        PDDocument().use { it.addPage(PDPage()); it.save(file) }
        openTheFileInTheEditor()
    }

    private fun openTheFileInTheEditor() {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The editor is launched through start() from a stub activity, and its intent is then
        // taken from the stub's shadow.
        PdfEditActivity.start(from, file.path, null, 0)
        activity = Robolectric.buildActivity(PdfEditActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Rendering is asynchronous, so the page view is only taken once it reports it has
        // rendered.
        settle("page rendered") { activity.getCurrentPageView()?.isRendered == true }
        page = activity.getCurrentPageView() as PDFPageView
    }

    /**
     * A second click on the selected tool turns it off, and the last test relies on that to leave
     * no tool on.
     */
    private fun pickTool(id: Int) = activity.editBottomView!!.findViewById<android.view.View>(id).performClick()

    /** A finger drawn over the page through the given points (fractions of the page's size). */
    private fun drag(vararg points: Pair<Float, Float>) {
        val reader = activity.readerView!!
        // All events in the gesture share one down time, and each event is stamped 20 ms after the
        // one before it.
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (fx, fy) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // Fractions map to reader pixels from the page's bounds; for example, fx 0.2 on a page
            // 1000 px wide with left 40 lands at x 240.
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, page.left + page.width * fx, page.top + page.height * fy, 0))
        }
        // The work the gesture posted runs before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun save() {
        activity.saveButton!!.performClick()
        // Save is only enabled while there are unsaved changes, so the button turning disabled is
        // the sign that the save has finished.
        settle("the save") { !activity.saveButton!!.isEnabled }
    }

    /**
     * The file is reloaded from disk, and the subtypes come back with PDF names, for example "Ink"
     * and "Square".
     */
    private fun savedSubtypes() = PDDocument.load(file).use { doc -> doc.getPage(0).annotations.map { it.subtype } }

    /**
     * The editor's in-memory annotations on page 0, named by the enum, for example "INK".
     */
    private fun onPage() = activity.core!!.getAnnotations(0).map { it.type.name }

    @Test
    fun aStrokeDrawnIsSavedAsInkTheReaderDrawsAndErasedAndSavedItIsGone() {
        pickTool(R.id.tv_tool_draw)
        assertTrue(activity.editBottomView!!.findViewById<android.view.View>(R.id.annotate_view).isShown)
        drag(0.2f to 0.3f, 0.4f to 0.35f, 0.6f to 0.3f)
        // A drawn stroke counts as an unsaved change and turns save on.
        assertTrue(activity.saveButton!!.isEnabled)
        save()
        PDDocument.load(file).use { doc ->
            val ink = doc.getPage(0).annotations.single()
            assertEquals("Ink", ink.subtype)
            // An appearance stream is written along with the ink, and the reader opened next must
            // draw that stroke.
            assertNotNull(ink.normalAppearanceStream)
        }
        val viewer = Robolectric.buildActivity(PDFPreviewActivity::class.java,
            Intent(app, PDFPreviewActivity::class.java).putExtra(PDFPreviewActivity.EXTRA_FILE_PATH, file.path)).setup().get()
        settle("the reader's page") { viewer.getCurrentPageView()?.isRendered == true }
        // The saved stroke must colour more than 20 pixels of the reader's page bitmap.
        assertTrue("the saved stroke is drawn", inkPixels(viewer.getCurrentPageView()!!.bitmap!!) > 20)

        // the eraser's guide shows the first time; rubbed over the stroke, the eraser takes it
        pickTool(R.id.tv_tool_erase)
        val guide = activity.annotController!!.eraserGuide!!
        assertTrue(guide.isShowingGuide)
        // The guide covers the page until it is dismissed, so it is clicked away before the eraser
        // is dragged.
        guide.performClick()
        assertFalse(guide.isShowingGuide)
        // The vertical rub at x 0.4 from y 0.2 to 0.5 crosses the stroke's point at (0.4, 0.35).
        drag(0.4f to 0.2f, 0.4f to 0.35f, 0.4f to 0.5f)
        save()
        assertEquals(emptyList<String>(), savedSubtypes())
    }

    @Test
    fun undoAndRedoTakeOffAndPutBackEachStep() {
        pickTool(R.id.tv_tool_draw)
        drag(0.1f to 0.1f, 0.3f to 0.2f)
        pickTool(R.id.tv_tool_shape)
        drag(0.5f to 0.5f, 0.7f to 0.6f)
        pickTool(R.id.tv_tool_note)
        // With the note tool on, a tap at 80% across and 80% down opens a text dialog instead of
        // placing the note at once.
        tap(activity.readerView!!, page.left + page.width * 0.8f, page.top + page.height * 0.8f)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // editTextIn searches the dialog's view tree for its input field.
        editTextIn(ask.window!!.decorView)!!.setText("see")
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("INK", "SQUARE", "TEXT"), onPage())

        // the eraser takes the note off (an annotation other than ink)
        pickTool(R.id.tv_tool_erase)
        activity.annotController!!.eraserGuide?.performClick()
        drag(0.8f to 0.8f, 0.81f to 0.81f)
        // The erase of a note is awaited because the page's list may not change straight away.
        settle("the note erased") { onPage() == listOf("INK", "SQUARE") }

        val undo = activity.actionButton!!
        val redo = activity.redoButton!!
        // Four steps have been made (ink, square, note, erase), so undo is on and redo, with
        // nothing undone yet, is off.
        assertTrue(undo.isShown && undo.isEnabled && !redo.isEnabled)
        // Undo reverses the steps newest first: the erase (the note comes back), then the note,
        // then the square, then the ink.
        undo.performClick()
        assertEquals(listOf("INK", "SQUARE", "TEXT"), onPage())
        undo.performClick()
        assertEquals(listOf("INK", "SQUARE"), onPage())
        undo.performClick()
        assertEquals(listOf("INK"), onPage())
        undo.performClick()
        assertEquals(emptyList<String>(), onPage())
        assertFalse(undo.isEnabled)
        // Redo replays the steps in their original order, so the third redo restores the note and
        // the fourth erases it again.
        redo.performClick()
        assertEquals(listOf("INK"), onPage())
        redo.performClick()
        redo.performClick()
        assertEquals(listOf("INK", "SQUARE", "TEXT"), onPage())
        redo.performClick()
        assertEquals(listOf("INK", "SQUARE"), onPage())
        assertFalse(redo.isEnabled)
        save()
        // Only the state at the time of saving reaches the file, not the undo history.
        assertEquals(listOf("Ink", "Square"), savedSubtypes())
    }

    @Test
    fun aLongPressedWordHighlightedFromItsPopupIsSavedAsAHighlight() {
        PDDocument().use { doc ->
            val p = PDPage()
            doc.addPage(p)
            PDPageContentStream(doc, p).use {
                it.beginText()
                it.setFont(PDType1Font.HELVETICA, 24f)
                // The text starts 72 points from the left and 700 points up from the bottom of the
                // page, in 24 pt Helvetica.
                it.newLineAtOffset(72f, 700f)
                it.showText("Hello world")
                it.endText()
            }
            doc.save(file)
        }
        // The editor is closed and opened again so that it loads the rewritten file; this also
        // replaces activity and page.
        activity.finish()
        openTheFileInTheEditor()
        // The first 'w' is the start of "world"; its box is in page units, so it is multiplied by
        // page.scale and offset by the page's position to get reader pixels (centerX 150 at scale
        // 2 lands 300 px right of page.left).
        val h = activity.core!!.getPageChars(0).first { it.c == 'w' }
        val s = page.scale
        val reader = activity.readerView!!
        val x = page.left + h.centerX() * s
        val y = page.top + h.centerY() * s
        val t = SystemClock.uptimeMillis()
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The finger is held for one second of looper time before lifting at the same point, which
        // makes it a long press that selects the word.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals("world", page.selectedText)

        // the overlay shows the selection's popup; its highlight marks the word
        val overlay = (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<PageOverlayView>().single()
        // The popup is checked only after the overlay has been drawn once onto an off-screen
        // canvas the size of the page.
        overlay.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.width, page.height, android.graphics.Bitmap.Config.ARGB_8888)))
        assertTrue(page.annotPopup!!.isShowing)
        page.annotPopupView!!.findViewById<android.view.View>(R.id.tv_annot_highlight).performClick()
        // Highlighting uses up the selection and clears it.
        assertEquals(null, page.selectedText)
        save()
        PDDocument.load(file).use { doc ->
            val mark = doc.getPage(0).annotations.single() as PDAnnotationTextMarkup
            assertEquals("Highlight", mark.subtype)
            // Eight quad point values are one quadrilateral, four x,y corners, around the word on
            // its single line.
            assertEquals(8, mark.quadPoints.size)
            assertNotNull(mark.normalAppearanceStream)
        }
    }

    @Test
    fun anInkAndASquareTheFileHadAreErasedAndDeletedFromTheirPopup() {
        PDDocument().use { doc ->
            val p = PDPage()
            doc.addPage(p)
            val ink = PDAnnotationMarkup()
            // A generic markup annotation is given the Ink subtype by name, with one path along y
            // 600 from x 100 to x 300.
            ink.cosObject.setName(COSName.SUBTYPE, PDAnnotationMarkup.SUB_TYPE_INK)
            ink.inkList = arrayOf(floatArrayOf(100f, 600f, 300f, 600f))
            ink.rectangle = PDRectangle(90f, 590f, 220f, 20f)
            val square = PDAnnotationSquareCircle(PDAnnotationSquareCircle.SUB_TYPE_SQUARE)
            // The square covers x 100 to 200 and y 200 to 300 in PDF units, whose y axis grows
            // upward from the bottom.
            square.rectangle = PDRectangle(100f, 200f, 100f, 100f)
            p.annotations.addAll(listOf(ink, square))
            doc.save(file)
        }
        activity.finish()
        openTheFileInTheEditor()
        pickTool(R.id.tv_tool_erase)
        activity.annotController!!.eraserGuide?.performClick()
        val s = page.scale
        // drag() takes fractions, so page units are scaled to pixels and then divided by the
        // page's pixel size.
        val x = 200f * s / page.width
        // PDF y 600 lies 192 points below the top of a 792-point page, so a rub from 170 to 210
        // points down crosses the ink line but stays clear of the square.
        drag(x to 170f * s / page.height, x to 190f * s / page.height, x to 210f * s / page.height)
        assertEquals(listOf("SQUARE"), onPage())

        // no tool: a tap on the square selects it, and its popup deletes it
        pickTool(R.id.tv_tool_erase)
        // The square's centre (150, 250) is 542 points below the top of the page (792 minus 250),
        // so the tap lands in the middle of it.
        tap(activity.readerView!!, page.left + 150f * s, page.top + 542f * s)
        assertEquals(AnnotationType.SQUARE, page.annotType)
        val overlay = (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<PageOverlayView>().single()
        overlay.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.width, page.height, android.graphics.Bitmap.Config.ARGB_8888)))
        // The info popup's action deletes the selected square.
        page.annotInfoPopupView!!.findViewById<android.view.View>(R.id.ll_popup_action).performClick()
        assertEquals(emptyList<String>(), onPage())
        save()
        assertEquals(emptyList<String>(), savedSubtypes())
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree has none.
     */
    private fun editTextIn(v: android.view.View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { editTextIn(v.getChildAt(it)) }
        else -> null
    }
}
