/*
 * Tests the signature flow end to end. It covers the home's Sign PDF path through
 * PdfSelectActivity into the editor's sign panel, and drawing on SignEditActivity's pad, which
 * keeps the signature in the database through DBDataRepo. It also covers placing, dragging,
 * undoing and saving a signature into a blank page, and deleting stored signatures from the
 * panel's list. Touches are sent as raw MotionEvents, the main looper is idled or settled after
 * each step, and the saved page is checked by rendering it with PDFBox and counting red pixels.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.cache.model.SignatureModel
import app.cache.repo.DBDataRepo
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.pages.PdfSelectActivity
import elvibex.office.viewer.filereader.pages.laidOutRows
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.view.sign.SignaturePad
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignatureTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Resets state kept across the process before each test, then makes shared storage
        // writable.
        FreshProcess.reset()
        grantAllFilesAccess()
    }

    private fun editorOnBlankPdf(): Pair<ActivityController<PdfEditActivity>, File> {
        val file = blankPdf("contract.pdf")
        val editor = openEditor(file, 0)
        settle("page rendered") { editor.get().getCurrentPageView()?.isRendered == true }
        return editor to file
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // A single event whose down time equals its event time; a stroke is sent as separate DOWN,
        // MOVE and UP calls in that order.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    private fun stroke(pad: View, vararg points: Pair<Float, Float>) {
        // At least one point is needed, since points[0] throws on none; the UP repeats the last
        // point so the stroke ends where it last moved.
        touch(pad, MotionEvent.ACTION_DOWN, points[0].first, points[0].second)
        for (p in points.drop(1)) touch(pad, MotionEvent.ACTION_MOVE, p.first, p.second)
        touch(pad, MotionEvent.ACTION_UP, points.last().first, points.last().second)
    }

    /**
     * runBlocking makes the suspending read return the list at once inside the test.
     */
    private fun signatures() = runBlocking { DBDataRepo.getInstance(app).getSignInfoList() }

    @Test
    fun theHomesSignPdfPicksAPdfAndOpensItWithTheSignToolOn() {
        val file = blankPdf("lease.pdf")
        // Recorded as a loaded file so the picker lists it as its only row.
        LoadFileRepo.getInstance(app).upsertLoadedFile(file)
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PdfSelectActivity.start(from, 4) // the home's Sign PDF
        val picker = Robolectric.buildActivity(PdfSelectActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        picker.findViewById<RecyclerView>(R.id.rv_data).laidOutRows().single().performClick()
        var next: android.content.Intent? = null
        // The editor is started from the application context, so its intent is polled from the
        // application's shadow until present.
        settle("the editor") { next = shadowOf(app).nextStartedActivity; next != null }
        val editor = Robolectric.buildActivity(PdfEditActivity::class.java, next).setup().get()
        assertEquals(file.path, editor.intent.getStringExtra(PDFPreviewActivity.EXTRA_FILE_PATH))
        settle("the sign tool") { editor.signBottomView!!.visibility == View.VISIBLE }
    }

    @Test
    fun drawAKeptSignaturePlaceItDragItAndSaveStampsItIntoThePage() {
        // editor -> Sign: no signature yet; New opens the pad
        val (controller, file) = editorOnBlankPdf()
        val editor = controller.get()
        editor.findViewById<View>(R.id.tv_tool_sign).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = editor.signBottomView!!
        assertEquals(View.VISIBLE, panel.visibility)
        // With no signature stored, the panel shows its hint.
        assertEquals(View.VISIBLE, panel.hintView!!.visibility)
        panel.findViewById<View>(R.id.tv_sign_new).performClick()
        val padScreen = Robolectric.buildActivity(SignEditActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()

        // a stroke, then the pen's reset (its colour a hidden string) clears it; the pen keeps a colour
        val pad = padScreen.findViewById<SignaturePad>(R.id.signature_pad)
        stroke(pad, 20f to 20f, 60f to 40f)
        padScreen.findViewById<View>(R.id.tv_sign_pen).performClick()
        padScreen.penDialog!!.findViewById<View>(R.id.tv_pen_reset).performClick()
        // The reset empties the pad, and confirm stays disabled while nothing is drawn.
        assertTrue(pad.isEmpty())
        assertFalse(padScreen.confirmButton!!.isEnabled)

        // drawn again in red and kept: one row in the database
        padScreen.findViewById<View>(R.id.tv_sign_pen).performClick()
        // The colour listener is called directly with red, as a pick in the panel would call it.
        padScreen.colorPanel!!.colorListener!!.onColorSelected(Color.RED)
        padScreen.penDialog!!.findViewById<View>(R.id.tv_pen_done).performClick()
        stroke(pad, 30f to 60f, 60f to 20f, 90f to 70f, 130f to 30f, 170f to 60f)
        padScreen.confirmButton!!.performClick()
        settle("the signature kept") { padScreen.isFinishing }
        val kept = signatures().single()
        assertEquals(Color.RED, kept.color)
        // The five-point stroke must be kept as at least five path entries.
        assertTrue(kept.signPathInfoList.size >= 5)

        // back in the editor the list shows it; a tap places it over the page, selected
        controller.pause().resume()
        settle("the list") { panel.signListListener.signatures.size == 1 }
        val list = panel.recyclerView!!
        // The list is measured and laid out at 1000 by 200 px by hand so it has child rows to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 200)
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sign = editor.signOutContainer!!.getCurrentSignatureView()!!
        assertTrue(sign.isSelected)
        assertTrue(editor.saveButton!!.isEnabled)

        // a drag moves it (towards the page's middle: it is placed at random, and kept on the page)
        val page = editor.getCurrentPageView()!!
        val before = sign.translationX to sign.translationY
        // The signature is placed at random and kept on the page, so the drag heads for the page's
        // middle. It goes 40 px right if its centre is left of the page's centre and 40 px left
        // otherwise, and likewise 30 px down or up.
        val dx = if (sign.x + sign.width / 2f < page.left + page.width / 2f) 40f else -40f
        val dy = if (sign.y + sign.height / 2f < page.top + page.height / 2f) 30f else -30f
        val cx = sign.width / 2f
        val cy = sign.height / 2f
        touch(sign, MotionEvent.ACTION_DOWN, cx, cy)
        touch(sign, MotionEvent.ACTION_MOVE, cx + dx, cy + dy)
        // The UP is sent at the start point in the view's own coordinates; the translation must
        // still equal the drag, within 1 px.
        touch(sign, MotionEvent.ACTION_UP, cx, cy)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before.first + dx, sign.translationX, 1f)
        assertEquals(before.second + dy, sign.translationY, 1f)

        // undo puts it back where it was placed, redo moves it again
        editor.actionButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before.first, sign.translationX, 1f)
        assertEquals(before.second, sign.translationY, 1f)
        editor.redoButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before.first + dx, sign.translationX, 1f)
        assertEquals(before.second + dy, sign.translationY, 1f)

        // where it is on the page, in points
        val box = Rect().also { sign.getHitRect(it) }
        box.offset(-page.left, -page.top)
        // PDPage() makes a US Letter page 612 points wide, so k turns view pixels into points. A
        // page view 1224 px wide gives k = 0.5, and a box from 400 to 600 px becomes 200 to 300
        // points.
        val k = 612f / page.width
        val inPoints = Rect((box.left * k).toInt(), (box.top * k).toInt(), (box.right * k).toInt(), (box.bottom * k).toInt())

        // saved: the page's content draws the strokes there, in red
        editor.saveButton!!.performClick()
        settle("the save") { !editor.saveButton!!.isEnabled }
        PDDocument.load(file).use { doc ->
            assertTrue(doc.getPage(0).annotations.isEmpty())
            // Rendering at scale 1 gives one pixel per point (72 dpi), so pixel coordinates
            // compare directly with inPoints.
            val bitmap = PDFRenderer(doc).renderImage(0, 1f)
            var inside = 0
            var outside = 0
            for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
                val c = bitmap.getPixel(x, y)
                // A pixel counts as red when its red is above 150 and its green below 100; more
                // than 30 must fall inside the box and none outside it.
                if (Color.red(c) > 150 && Color.green(c) < 100) {
                    if (inPoints.contains(x, y)) inside++ else outside++
                }
            }
            assertTrue("red strokes inside the box: $inside", inside > 30)
            assertEquals(0, outside)
        }
    }

    @Test
    fun aSignatureDeletedFromTheListLeavesTheDatabase() {
        val dao = DBDataRepo.getInstance(app)
        val path = listOf(SignatureModel.SignPathInfo(0, 1f, 1f), SignatureModel.SignPathInfo(1, 5f, 5f, 9f, 2f))
        runBlocking {
            // Two identical rows are inserted with id 0; the list then shows two, so each insert
            // made its own row.
            for (i in 1..2) dao.insertOrUpdateSignInfo(SignatureModel(0, "", Color.BLACK, 3, 10, 10, path, 0, 0, 0, 0, "", ""))
        }
        val editor = editorOnBlankPdf().first.get()
        editor.openSignTool()
        val panel = editor.signBottomView!!
        settle("the list") { panel.signListListener.signatures.size == 2 }
        val list = panel.recyclerView!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 200)
        // The first row's id is kept so its absence from the database can be checked.
        val first = panel.signListListener.signatures[0].id
        list.getChildAt(0).findViewById<View>(R.id.iv_sign_delete).performClick()
        settle("the delete") { panel.signListListener.signatures.size == 1 }
        // The database holds exactly the one row the list still shows.
        assertEquals(listOf(panel.signListListener.signatures[0].id), signatures().map { it.id })
        assertFalse(signatures().any { it.id == first })
        // The panel still has its content view after the delete.
        assertNotNull(panel.contentView)
    }
}
