/*
 * Robolectric tests for the PDF reader, opened the way other apps open it, with real rendering
 * through native graphics. pdf() builds fixtures with PDFBox, one page per string, with an
 * optional link from page 1 to the last page and an optional user password. open() first checks
 * that the manifest resolves ACTION_VIEW for a PDF to this activity and then builds the activity.
 * Loading, rendering, searching and file actions finish asynchronously, so tests wait on
 * conditions with settle. Some state outlives one activity: ReaderView.continuousMode, night mode
 * and SearchResult.current.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination
import app.dialog2.FileNameDialog
import app.dialog2.MessageDialog
import elvibex.office.viewer.filereader.pages.FaqActivity
import dialogs.input.PasswordDialog
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import elvibex.office.viewer.filereader.R
import lib.pdfeditor.PageView
import lib.pdfeditor.ReaderView
import lib.pdfeditor.SearchResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowToast
import sheets.PageJumpDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PDFPreviewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * pages is a vararg placed between the named parameters, so callers pass the password by
     * position (often null) before the page texts, and linkToLast and textY can only be given by
     * name.
     */
    private fun pdf(name: String, userPassword: String? = null, vararg pages: String, linkToLast: Boolean = false, textY: Float = 650f): File {
        PDFBoxResourceLoader.init(app)
        // Fixtures are written to filesDir under the given name, so the same name made again
        // overwrites the earlier file.
        val file = File(app.filesDir, name)
        PDDocument().use { doc ->
            for (text in pages) {
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use { content ->
                    content.beginText()
                    content.setFont(PDType1Font.HELVETICA, 40f)
                    // The text sits 72 points from the left, textY points up from the bottom; 650
                    // puts it near the top of the page, and the search test's 60 puts it near the
                    // foot.
                    content.newLineAtOffset(72f, textY)
                    content.showText(text)
                    content.endText()
                }
            }
            if (linkToLast) {
                // the top half of page 1 links to the last page
                val link = PDAnnotationLink()
                // The rectangle x 0, y 396, width 612, height 396 is the upper half of a 612 by
                // 792 page, because PDF y grows upward.
                link.rectangle = PDRectangle(0f, 396f, 612f, 396f)
                // The last page is looked up after all pages have been added, so the destination
                // points at the final page.
                link.destination = PDPageFitDestination().also { it.page = doc.getPage(doc.numberOfPages - 1) }
                doc.getPage(0).annotations.add(link)
            }
            // The owner password is "owner" and the user password is the one given; protect is
            // called before save so that the saved file is encrypted.
            if (userPassword != null) doc.protect(StandardProtectionPolicy("owner", userPassword, AccessPermission()))
            doc.save(file)
        }
        return file
    }

    /** Opens the file as another app would: ACTION_VIEW, resolved through the manifest. */
    private fun open(file: File): PDFPreviewActivity {
        // A file Uri with the PDF MIME type, as a file manager would send it.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")
        val info = app.packageManager.resolveActivity(intent, 0)
        // This fails if the manifest does not route PDF views to this activity.
        assertEquals(PDFPreviewActivity::class.java.name, info?.activityInfo?.name)
        return Robolectric.buildActivity(PDFPreviewActivity::class.java, intent).setup().get()
    }

    private fun indicator(activity: PDFPreviewActivity) = activity.findViewById<TextView>(R.id.tv_page_num).text.toString()

    private fun shownPage(activity: PDFPreviewActivity): PageView {
        // The page view is only returned once it has rendered, so its bitmap can be checked.
        settle("page rendered") { (activity.getCurrentPageView()?.isRendered) == true }
        return activity.getCurrentPageView()!!
    }

    private fun drag(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0))
        // Ten moves, 100 ms apart, cover the distance; from 900 to 100 they pass through 820, 740
        // and so on down to 100.
        for (i in 1..10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100L, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0))
        }
        // held still before lifting, so that the drag ends without a fling
        for (i in 1..5) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000L + i * 100L, MotionEvent.ACTION_MOVE, x, toY, 0))
        // The finger lifts 1600 ms after it went down, after the still moves.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600L, MotionEvent.ACTION_UP, x, toY, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPdfOfSeveralPagesOpensRenderedAndPagesFollowTheIndicator() {
        val activity = open(pdf("three.pdf", null, "First page", "Second page", "Third page"))
        settle("the document") { activity.readerView != null }
        val page = shownPage(activity)
        // The page index is 0-based, while the indicator counts from 1.
        assertEquals(0, page.page)
        assertTrue("page 1 shows its text", inkPixels(page.bitmap!!) > 50)
        assertEquals("1 / 3", indicator(activity))

        activity.readerView!!.moveToNext()
        assertEquals("2 / 3", indicator(activity))
        activity.readerView!!.moveToNext()
        activity.readerView!!.moveToNext()
        assertEquals("past the last page it stays there", "3 / 3", indicator(activity))
        activity.readerView!!.moveToPrevious()
        assertEquals("2 / 3", indicator(activity))

        // continuous: dragging up a page and more brings the next page under the indicator
        val reader = activity.readerView!!
        // The drags are sized from the reader's height, so the test waits for layout.
        settle("layout") { reader.height > 0 }
        drag(reader, reader.height * 0.9f, reader.height * 0.1f)
        // Each drag moves the content up by 80% of the reader's height, and two of them carry it
        // from page 2 to page 3.
        drag(reader, reader.height * 0.9f, reader.height * 0.1f)
        assertEquals("3 / 3", indicator(activity))
        drag(reader, reader.height * 0.1f, reader.height * 0.9f)
        assertEquals("2 / 3", indicator(activity))

        // the document goes into the recent list
        val model = FileModel.fromFile(File(app.filesDir, "three.pdf"))
        val repo = DBDataRepo.getInstance(app)
        // The recent record is written asynchronously; an id above 0 shows that it has been
        // stored.
        settle("the recent record") { (repo.findRecentFile(model)?.id ?: 0L) > 0 }
    }

    @Test
    fun aContentAddressFromAnotherAppOpensFromACopy() {
        val uri = Uri.parse("content://other.app.files/42")
        // The content resolver serves the bytes of a freshly made two-page PDF for this Uri.
        shadowOf(app.contentResolver).registerInputStream(uri, pdf("shared.pdf", null, "Shared", "Two").inputStream())
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
        assertEquals(PDFPreviewActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        val activity = Robolectric.buildActivity(PDFPreviewActivity::class.java, intent).setup().get()
        settle("the document") { activity.readerView != null }
        // A content Uri is read into a file under cacheDir before it is opened.
        assertTrue(activity.filePath.startsWith(app.cacheDir.path))
        assertEquals("a copy is not there to rename or delete", View.GONE, activity.findViewById<View>(R.id.iv_more).visibility)
        assertEquals("1 / 2", indicator(activity))
        assertTrue(inkPixels(shownPage(activity).bitmap!!) > 50)
    }

    @Test
    fun aContentNameHoldingAFolderIsCopiedUnderTheNameAlone() {
        val uri = Uri.parse("content://other.app.files/43")
        shadowOf(app.contentResolver).registerInputStream(uri, pdf("shared.pdf", null, "Shared", "Two").inputStream())
        // The cursor returns "Shared/shared.pdf" for any column, so this value is the name the
        // reader gets for the content.
        shadowOf(app.contentResolver).setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getString(columnIndex: Int) = "Shared/shared.pdf"
            override fun close() {}
        })
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
        val activity = Robolectric.buildActivity(PDFPreviewActivity::class.java, intent).setup().get()
        settle("the document") { activity.readerView != null }
        // The copy goes into cacheDir/view and keeps only the last path segment of the name.
        assertEquals(File(app.cacheDir, "view/shared.pdf").path, activity.filePath)
    }

    @Test
    fun pageByPageModeTapsThroughPagesAndNightModeInvertsThem() {
        val activity = open(pdf("modes.pdf", null, "One", "Two"))
        settle("the document") { activity.readerView != null }
        assertTrue(ReaderView.continuousMode)

        activity.findViewById<View>(R.id.iv_view_mode).performClick()
        assertFalse(ReaderView.continuousMode)
        assertEquals("Page by page", ShadowToast.getTextOfLatestToast())
        val reader = activity.readerView!!
        settle("layout") { reader.width > 0 && reader.childCount == 1 }
        // In page-by-page mode a tap near the right edge moves to the next page and a tap near the
        // left edge moves to the previous one.
        tap(reader, reader.width - 5f, reader.height / 2f)
        assertEquals("2 / 2", indicator(activity))
        tap(reader, 5f, reader.height / 2f)
        assertEquals("1 / 2", indicator(activity))

        val page = shownPage(activity)
        activity.findViewById<View>(R.id.iv_invert_color).performClick()
        assertTrue(page.isNightMode)
        val drawn = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        page.draw(Canvas(drawn))
        // A pixel near the bottom-left corner is blank paper, and night mode draws it black.
        assertEquals("white paper shows black", Color.BLACK, drawn.getPixel(2, page.height - 3))

        // the modes stay for the next document
        val next = open(pdf("again.pdf", null, "Again"))
        settle("the document") { next.readerView != null }
        // The view mode and night mode are still set when a second activity opens another file.
        assertFalse(ReaderView.continuousMode)
        assertTrue(next.readerView!!.isNightMode)
    }

    @Test
    fun aTapOnALinkGoesToItsPage() {
        val activity = open(pdf("links.pdf", null, "Contents", "Middle", "Appendix", linkToLast = true))
        settle("the document") { activity.readerView != null }
        val page = shownPage(activity)
        // Three quarters of the way down is outside the link, which covers the upper half, so the
        // tap toggles the toolbar, here to hidden.
        tap(activity.readerView!!, page.left + page.width / 2f, page.top + page.height * 0.75f)
        assertEquals("outside the link the tap shows or hides the bar", View.GONE, activity.toolbar!!.visibility)
        // A quarter of the way down is inside the link, and the tap jumps to page 3.
        tap(activity.readerView!!, page.left + page.width / 2f, page.top + page.height * 0.25f)
        assertEquals("3 / 3", indicator(activity))
    }

    @Test
    fun pageJumpGoesToThePageAndRefusesOnePastTheEnd() {
        val activity = open(pdf("jump.pdf", null, "A", "B", "C", "D"))
        settle("the document") { activity.readerView != null }
        activity.findViewById<View>(R.id.tv_page_num).performClick()
        // The dialog is a fragment, so the looper is idled to let it attach before its view is
        // used.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.pageJumpDialog!!
        val view = dialog.requireView()
        val input = view.findViewById<EditText>(R.id.et_page)
        input.setText("5")
        view.findViewById<View>(R.id.btn_positive).performClick()
        // Page 5 of 4 shows the error and leaves the reader on page 1.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_error).visibility)
        assertEquals("1 / 4", indicator(activity))

        input.setText("4")
        view.findViewById<View>(R.id.btn_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("4 / 4", indicator(activity))
        // A valid page jumps there and dismisses the dialog.
        assertFalse(dialog.isAdded)
        assertTrue(dialog is PageJumpDialog)
    }

    @Test
    fun aLockedPdfAsksForItsPasswordRefusesAWrongOneAndOpensWithTheRightOne() {
        val activity = open(pdf("locked.pdf", "secret", "Locked page", "More"))
        // The password dialog only appears once the file has been found to be encrypted, so the
        // test waits for it to be added.
        settle("the password dialog") { activity.passwordDialog?.isAdded == true }
        val dialog: PasswordDialog = activity.passwordDialog!!
        val view = dialog.requireView()
        view.findViewById<EditText>(R.id.et_password).setText("wrong")
        view.findViewById<View>(R.id.btn_positive).performClick()
        // A wrong password leaves the input showing and no reader created.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.fl_input).visibility)
        assertNull(activity.readerView)

        view.findViewById<EditText>(R.id.et_password).setText("secret")
        view.findViewById<View>(R.id.btn_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.readerView)
        assertEquals("1 / 2", indicator(activity))
        assertTrue(inkPixels(shownPage(activity).bitmap!!) > 50)
        assertFalse(activity.isFinishing)

        // a password asked for before opening (the file lists' path) opens it at once
        PDFPreviewActivity.start(activity, File(app.filesDir, "locked.pdf").path, "secret")
        // The password passed to start() lets the next activity open the file at once, and no
        // password dialog is created.
        val started = shadowOf(app).nextStartedActivity
        val again = Robolectric.buildActivity(PDFPreviewActivity::class.java, started).setup().get()
        settle("the document") { again.readerView != null }
        assertNull(again.passwordDialog)
    }

    @Test
    fun aPdfWithoutPagesSaysSoAndItsMessageLeadsToTheFaq() {
        val file = File(app.filesDir, "empty.pdf")
        // A saved document with no pages at all.
        PDDocument().use { it.save(file) }
        val activity = open(file)
        settle("the message") { ShadowDialog.getLatestDialog() is MessageDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        val faq = shadowOf(app).nextStartedActivity
        assertEquals(FaqActivity::class.java.name, faq.component?.className)
        // The OK button starts the FAQ with an EXTRA_TYPE of 4 and closes the reader.
        assertEquals(4, faq.getIntExtra(FaqActivity.EXTRA_TYPE, 0))
        assertTrue(activity.isFinishing)
        assertNull(activity.readerView)
    }

    @Test
    fun searchFindsAndHighlightsHitsAndSaysSoWhenThereIsNone() {
        val activity = open(pdf("search.pdf", null, "Alpha", "Beta gamma", "Delta gamma", textY = 60f))
        settle("the document") { activity.readerView != null }
        activity.findViewById<View>(R.id.iv_bar_search).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_search).visibility)
        activity.findViewById<EditText>(R.id.et_search).setText("gamma")
        activity.findViewById<View>(R.id.iv_search_next).performClick()
        settle("the first hit") { SearchResult.current != null }
        // pageNumber is 0-based, so 1 is the "Beta gamma" page, which the indicator shows as "2 /
        // 3".
        assertEquals(1, SearchResult.current!!.pageNumber)
        assertEquals("2 / 3", indicator(activity))
        settle("the highlight") { activity.getCurrentPageView()?.searchBoxes?.size == 1 }
        // the hit, at the foot of its page, is scrolled into view
        val page = activity.getCurrentPageView()!!
        // The box's top in page units, times scale, plus the page's top gives its position in the
        // reader, and it must fall inside the visible height.
        val hitTop = page.top + page.searchBoxes!![0].top * page.scale
        assertTrue("hit at $hitTop", hitTop > 0 && hitTop < activity.readerView!!.height)

        activity.findViewById<View>(R.id.iv_search_next).performClick()
        settle("the next hit") { SearchResult.current?.pageNumber == 2 }
        assertEquals("3 / 3", indicator(activity))

        activity.findViewById<EditText>(R.id.et_search).setText("omega")
        // Editing the query drops the current hit right away, before any search runs.
        assertNull("a new text drops the old hits", SearchResult.current)
        activity.findViewById<View>(R.id.iv_search_next).performClick()
        // The search for a missing word finishes asynchronously, and only then is its toast
        // checked.
        settle("the search") { !activity.searchPending }
        assertEquals("No results found", ShadowToast.getTextOfLatestToast())
        assertNull(SearchResult.current)

        // back closes the search before the reader
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_search).visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * The more menu is a dialog whose rows start the actions; the looper is idled so the action's
     * dialog is attached.
     */
    private fun more(activity: PDFPreviewActivity, action: Int) {
        activity.findViewById<View>(R.id.iv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the single attached fragment of type T; single() fails if there is none or more than
     * one.
     */
    private inline fun <reified T> PDFPreviewActivity.dialog(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun theViewerSharesRenamesRecyclesAndDeletesItsFile() {
        val activity = open(pdf("report.pdf", null, "Report"))
        settle("the document") { activity.readerView != null }

        // Sharing starts a chooser that wraps an ACTION_SEND intent with the PDF type.
        activity.findViewById<View>(R.id.iv_share).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra overload needs API 33, so the deprecated form is used with
        // the warning suppressed.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)

        more(activity, R.id.ll_rename)
        val rename = activity.dialog<FileNameDialog>()
        // Only the base name is typed, and the renamed file gets the .pdf extension.
        rename.requireView().findViewById<EditText>(R.id.name).setText("summary")
        rename.requireView().findViewById<View>(R.id.rename_create_button).performClick()
        val renamed = File(app.filesDir, "summary.pdf")
        settle("the rename") { renamed.exists() && activity.titleView?.text == "summary.pdf" }
        assertFalse(File(app.filesDir, "report.pdf").exists())

        more(activity, R.id.ll_delete)
        // Confirming with the default options moves the file to the recycle bin: it is gone from
        // its folder and the bin lists it by its path.
        activity.dialog<FileActionDialog>().requireView().findViewById<View>(R.id.tv_confirm).performClick()
        settle("the move to the bin") { activity.isFinishing }
        assertFalse(renamed.exists())
        assertTrue(runBlocking { DBDataRepo.getInstance(app).getCacheRecycleBinList() }.any { it.filePath == renamed.path })

        val other = open(pdf("other.pdf", null, "Other"))
        settle("the document") { other.readerView != null }
        more(other, R.id.ll_delete)
        val delete = other.dialog<FileActionDialog>()
        // Clicking cb_recycle changes the default, so this deletion removes the file without a
        // record in the bin.
        delete.requireView().findViewById<View>(R.id.cb_recycle).performClick()
        delete.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        settle("the deletion") { other.isFinishing }
        assertFalse(File(app.filesDir, "other.pdf").exists())
        assertTrue(runBlocking { DBDataRepo.getInstance(app).getCacheRecycleBinList() }.none { it.filePath.endsWith("other.pdf") })
    }
}
