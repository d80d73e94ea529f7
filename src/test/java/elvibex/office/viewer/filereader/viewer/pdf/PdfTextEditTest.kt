/*
 * Exercises the editor's edit tool on text and images already in a PDF's content. invoicePdf
 * writes a one-page PDF whose content shows "Invoice 42". editPage opens the editor with
 * ACTION_EDIT and waits for the page and its text blocks. Tests then tap at block coordinates
 * scaled by editorScale, type into the page's editor view, or queue tasks on page.editor. The
 * editor's work runs off the main thread, so each step waits with settle on a state, the save
 * button or the undo count. Saved files are checked with PDFBox's text stripper, the page
 * resources or its content operators.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.editor.CopySelectionTask
import app.editor.EditMode
import app.editor.DeleteImageTask
import app.editor.InsertImageTask
import app.fonts.DecorViewCallback
import app.fonts.FontCatalog
import app.ui.DeferredCell
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import com.tom_roush.pdfbox.text.PDFTextStripper
import com.tom_roush.pdfbox.contentstream.operator.Operator
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.viewer.pdf.view.FontsManagerView
import lib.pdfeditor.PageOverlayView
import android.graphics.Canvas
import lib.pdfeditor.PDFPageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** The editor's edit tool on the page's own text and images (app.editor on the engine stand-in). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfTextEditTest {
    /**
     * The application, used for PDFBox's resource loader, the cache folder and the clipboard
     * service.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun allFilesAccess() = grantAllFilesAccess()

    private fun invoicePdf(name: String): File {
        // PDFBox on Android needs its resource loader set up before a standard font is used.
        PDFBoxResourceLoader.init(app)
        val file = File(Environment.getExternalStorageDirectory(), name)
        PDDocument().use { doc ->
            val page = PDPage()
            doc.addPage(page)
            PDPageContentStream(doc, page).use {
                it.beginText()
                it.setFont(PDType1Font.HELVETICA, 24f)
                // The text starts at 72, 700 in PDF points, measured from the bottom-left of the
                // default page.
                it.newLineAtOffset(72f, 700f)
                it.showText("Invoice 42")
                it.endText()
            }
            // Written to the shared storage that grantAllFilesAccess made writable, since the
            // editor saves in place.
            doc.save(file)
        }
        return file
    }

    /**
     * Extracts all text and trims surrounding whitespace such as line breaks, so an unchanged file
     * reads exactly "Invoice 42".
     */
    private fun text(file: File) = PDDocument.load(file).use { PDFTextStripper().getText(it).trim() }

    /** The editor opened to edit the PDF, its edit tool on and the page's blocks read. */
    private fun editPage(file: File): Pair<PdfEditActivity, PDFPageView> {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // start() sends the editor's intent from a plain activity; that intent is taken from its
        // shadow and used to create the editor itself.
        PdfEditActivity.start(from, file.path, null, PdfEditActivity.ACTION_EDIT)
        val activity = Robolectric.buildActivity(PdfEditActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        settle("page rendered") { activity.getCurrentPageView()?.isRendered == true }
        val page = activity.getCurrentPageView() as PDFPageView
        // With ACTION_EDIT the edit tool is already selected when the editor opens.
        assertTrue(activity.editToolItem!!.isSelected)
        // Text blocks are read after rendering, in the background; a tap before they exist would
        // hit no block.
        settle("the page's text blocks") { page.editor.textBlocks?.isNotEmpty() == true }
        // taps count from 600 ms after the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity to page
    }

    /** Taps the word's block, then its end, and types [typed] there. */
    private fun typeAtEnd(activity: PdfEditActivity, page: PDFPageView, typed: String) {
        caretAtEnd(activity, page)
        // setText on the editor view stands for typing; the save button turning on shows the edit
        // was recorded.
        page.getEditorView()!!.setText(typed)
        settle("the text typed") { activity.saveButton!!.isEnabled }
    }

    private fun caretAtEnd(activity: PdfEditActivity, page: PDFPageView) {
        val reader = activity.readerView!!
        val block = page.editor.textBlocks!!.single()
        val s = page.editorScale
        // Block rectangles are in page units. Multiplying by editorScale gives view pixels, and
        // adding page.left and page.top gives reader coordinates. The x sits 2 units inside the
        // block's right edge, so the caret goes after the last character: with right 250, scale 2
        // and page.left 10, x = 10 + 248 * 2 = 506.
        val x = page.left + (block.rectF.right - 2f) * s
        val y = page.top + block.rectF.centerY() * s
        // The same spot is tapped twice. The first tap picks the block (ADJUST_TEXT_BLOCK), and
        // the second places the caret (EDIT_TEXT). Each tap waits for its state, so the second is
        // not read as part of the first.
        tap(reader, x, y)
        settle("the block picked") { page.editor.state == EditMode.ADJUST_TEXT_BLOCK }
        tap(reader, x, y)
        settle("the caret placed") { page.editor.state == EditMode.EDIT_TEXT }
    }

    private fun save(activity: PdfEditActivity) {
        activity.saveButton!!.performClick()
        settle("the save") { !activity.saveButton!!.isEnabled }
    }

    @Test
    fun aTappedWordTakesTypedTextAndTheSavedFileHoldsIt() {
        val file = invoicePdf("invoice.pdf")
        val (activity, page) = editPage(file)
        typeAtEnd(activity, page, "7")
        // The action button works as undo here; being enabled means an edit is recorded.
        assertTrue(activity.actionButton!!.isEnabled)
        save(activity)
        // The "7" goes after "42", so the file reads "Invoice 427".
        assertEquals("Invoice 427", text(file))
    }

    /** Key by key, each a recorded edit: the engine's select after each leaves the caret where the key put it. */
    @Test
    fun keyAfterKeyEditsTheWordLetterByLetter() {
        val file = invoicePdf("keys.pdf")
        val (activity, page) = editPage(file)
        caretAtEnd(activity, page)
        val input = page.getEditorView()!!
        // An empty entry is a delete key press, down then up, and any other entry is typed. From
        // the caret after "42", two deletes leave "Invoice ", then "9" and "5" give "Invoice 95".
        for ((i, key) in listOf("", "", "9", "5").withIndex()) {
            if (key.isEmpty()) {
                input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            } else input.setText(key)
            // Waiting for the undo count to reach i + 1 makes each key finish as its own recorded
            // edit before the next is sent.
            settle("key ${i + 1}") { activity.core!!.editorCanUndo() == i + 1 }
        }
        save(activity)
        assertEquals("Invoice 95", text(file))
    }

    /** The caret's handle dragged to the word's start (the page drawn scaled): what is typed goes there. */
    @Test
    fun theCaretsHandleDraggedToTheStartTypesThere() {
        val file = invoicePdf("handle.pdf")
        val (activity, page) = editPage(file)
        caretAtEnd(activity, page)
        val editor = page.editor
        // The handle rectangle stays empty until the caret has been drawn.
        settle("the caret's handle") { !editor.dragHandleRect.isEmpty }
        val s = page.editorScale
        val x = page.left + editor.dragHandleRect.centerX() * s
        val y = page.top + editor.dragHandleRect.centerY() * s
        // The target is the handle's x moved by the gap, in view pixels, from the caret's centre
        // to 1 unit inside the block's start.
        val to = x + (editor.textBlocks!!.single().rectF.left + 1f - editor.editRect.centerX()) * s
        val t = SystemClock.uptimeMillis()
        // The four events are 100 ms apart. The down is at the handle, the first move 20 px left
        // of it, and the second move and the up 20 px left of the target.
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            activity.readerView!!.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100L, action, if (i == 0) x else if (i == 1) x - 20f else to - 20f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Each check first advances the clock 100 ms so delayed work after the drop can run; a
        // non-empty edit rect means the caret is shown again.
        settle("the caret placed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); !editor.editRect.isEmpty }
        page.getEditorView()!!.setText("X")
        settle("the text typed") { activity.saveButton!!.isEnabled }
        save(activity)
        // The X lands before the first character.
        assertEquals("XInvoice 42", text(file))
    }

    @Test
    fun theTextPopupsCopyPutsTheSelectedWordOnTheClipboard() {
        val (activity, page) = editPage(invoicePdf("copy.pdf"))
        caretAtEnd(activity, page)
        // With the caret after "42", selecting the word selects "42", which the copy must then
        // hold.
        page.editor.core.editorSelectWord()
        // the text popup's copy button
        page.editor.enqueueTask(CopySelectionTask(page.editor))
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // The clip is set through the editor's work, so the main looper is run until one exists.
        settle("the copy") { clipboard.primaryClip != null }
        assertEquals("42", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun undoBeforeSaveTakesTheTypingBack() {
        val file = invoicePdf("undo.pdf")
        val (activity, page) = editPage(file)
        typeAtEnd(activity, page, "0")
        activity.actionButton!!.performClick()
        // The button disables once nothing is left to undo, i.e. the single typed edit has been
        // taken back.
        settle("the undo") { !activity.actionButton!!.isEnabled }
        save(activity)
        assertEquals("Invoice 42", text(file))
    }

    @Test
    fun leavingAPickedBlockClosesItsStylePanel() {
        val (activity, page) = editPage(invoicePdf("leave.pdf"))
        val block = page.editor.textBlocks!!.single()
        // A single tap at the block's centre picks it without placing a caret.
        tap(activity.readerView!!, page.left + block.rectF.centerX() * page.editorScale, page.top + block.rectF.centerY() * page.editorScale)
        val bar = activity.editBottomView!!
        settle("the block picked, its style panel open") { page.editor.state == EditMode.ADJUST_TEXT_BLOCK && bar.isExpanded() }
        // Deleting the picked block makes the editor leave it; the panel closes only later,
        // through posted work.
        page.editor.deleteBlock(block)
        // app.dispatch.SwitchTask 22, once the editor has left the block
        settle("the style panel closed") { !bar.isExpanded() }
    }

    @Test
    fun aPickedBlockDroppedElsewhereMovesAndThePageRedraws() {
        val (activity, page) = editPage(invoicePdf("move.pdf"))
        val reader = activity.readerView!!
        val block = page.editor.textBlocks!!.single()
        val left = block.rectF.left
        val x = page.left + block.rectF.centerX() * page.editorScale
        val y = page.top + block.rectF.centerY() * page.editorScale
        tap(reader, x, y)
        settle("the block picked") { page.editor.state == EditMode.ADJUST_TEXT_BLOCK }
        val t = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            // The down is at the block's centre, then moves go to +40 and +80 px, and the up is at
            // +120 px, each 100 ms apart.
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100L, action, x + (if (i > 0) 40f * i else 0f), y, 0))
        }
        // Cleared after the touches so only a redraw from the posted work counts.
        shadowOf(page).clearWasInvalidated()
        // app.dispatch.DispatchTask 18, posted by the drop
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(page).wasInvalidated())
        // The block must move by more than 20 px in page units: at scale 2, its left must grow by
        // over 10 units.
        settle("the block moved") { page.editor.textBlocks!!.single().rectF.left > left + 20f / page.editorScale }
    }

    @Test
    fun deletingThePagesOnlyBlockLetsItsBlocksGo() {
        val (activity, page) = editPage(invoicePdf("delete.pdf"))
        caretAtEnd(activity, page)
        // Deleting the last block leaves the core with none, and the list becomes null rather than
        // empty.
        page.editor.deleteBlock(page.editor.textBlocks!!.single())
        // app.dispatch.ViewUpdateTask 16, once the core has no block left
        settle("the blocks let go") { page.editor.textBlocks == null }
    }

    /** Picks the page's block and opens the font panel's list, its fonts perhaps not yet read. */
    private fun openFonts(activity: PdfEditActivity, page: PDFPageView): FontsManagerView {
        // Tapping the block's centre picks it and shows the bar's font options; clicking the font
        // name opens the fonts manager.
        val block = page.editor.textBlocks!!.single()
        val s = page.editorScale
        tap(activity.readerView!!, page.left + block.rectF.centerX() * s, page.top + block.rectF.centerY() * s)
        val bar = activity.editBottomView!!
        settle("the font panel") { bar.fontOptions!!.visibility == View.VISIBLE }
        bar.fontNameView!!.performClick()
        return bar.fontsManager!!
    }

    /** The row of the font [name] in the opened font list, in view. */
    private fun fontRow(activity: PdfEditActivity, page: PDFPageView, name: String): View {
        val list = openFonts(activity, page).fontList
        // The list is filled asynchronously, so its row count is polled.
        settle("the fonts listed") { list.adapter!!.itemCount > 0 }
        // If no item has the name, indexOfFirst gives -1, findViewHolderForAdapterPosition then
        // returns null and the !! fails the test.
        val row = (list.adapter as DeferredCell).items.indexOfFirst { it.name == name }
        list.scrollToPosition(row)
        // the list lays its rows out on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list.findViewHolderForAdapterPosition(row)!!.itemView
    }

    @Test
    fun aPickedBlockTakesTheFontPickedFromTheListAndBold() {
        val file = invoicePdf("font.pdf")
        val (activity, page) = editPage(file)
        fontRow(activity, page, "Courier").performClick()
        settle("the font written") { activity.saveButton!!.isEnabled }
        activity.editBottomView!!.boldButton!!.performClick()
        // The test waits for bold in the selection info and exactly two undoable edits: the font,
        // then bold.
        settle("bold written") { page.editor.adjustSelectInfo?.bold == true && activity.core!!.editorCanUndo() == 2 }
        save(activity)
        PDDocument.load(file).use { doc ->
            val resources = doc.getPage(0).resources
            // Courier with bold must appear among the page's fonts under the standard name
            // "Courier-Bold", with the text unchanged.
            assertTrue(resources.fontNames.any { resources.getFont(it).name == "Courier-Bold" })
            assertEquals("Invoice 42", PDFTextStripper().getText(doc).trim())
        }
    }

    @Test
    fun aCatalogFamilyTheServerLacksIsMarkedUnavailable() {
        val (activity, page) = editPage(invoicePdf("family.pdf"))
        // The first catalog family; its row's name string resource finds its row in the list.
        val family = FontCatalog.loadFamilies(activity).first()
        fontRow(activity, page, activity.getString(family.row.nameRes)).performClick()
        // Clicking the row starts a download. The test waits for the family's kind to reach
        // FAILED, after which no typeface may be cached.
        settle("the download's end") { family.kind == DecorViewCallback.FAILED }
        assertTrue(FontCatalog.typefaceCache.isEmpty())
    }

    @Test
    fun aTouchOnTheFontIndexBeforeTheFontsAreReadPicksNothing() {
        val (activity, page) = editPage(invoicePdf("index.pdf"))
        val fonts = openFonts(activity, page)
        // No index entries exist before the fonts are read.
        assertTrue(fonts.indexItems.isEmpty())
        val t = SystemClock.uptimeMillis()
        // The down at 5, 5 on the empty index list must still be consumed (returns true), and the
        // font list must still fill afterwards.
        assertTrue(fonts.recyclerView!!.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0)))
        settle("the fonts listed") { fonts.fontList.adapter!!.itemCount > 0 }
    }

    private fun insertDot(activity: PdfEditActivity, page: PDFPageView) {
        val png = File(app.cacheDir, "dot.png")
        // An 8 by 8 all-red PNG written at quality 100 to the app's cache folder.
        FileOutputStream(png).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        page.editor.enqueueTask(InsertImageTask(page.editor, page.pageNumber, png.path, true))
        // The insert is done when the editor is adjusting the new image and the save button is on.
        settle("the image on the page") { page.editor.state == EditMode.ADJUST_IMAGE && activity.saveButton!!.isEnabled }
    }

    @Test
    fun anInsertedImageIsSavedOnThePage() {
        val file = invoicePdf("picture.pdf")
        val (activity, page) = editPage(file)
        insertDot(activity, page)
        save(activity)
        PDDocument.load(file).use { doc ->
            val resources = doc.getPage(0).resources
            // Some XObject in the page's resources must be an image, and the text must stay
            // intact.
            assertTrue(resources.xObjectNames.any { resources.getXObject(it) is PDImageXObject })
            assertEquals("Invoice 42", PDFTextStripper().getText(doc).trim())
        }
    }

    /** The page's only image deleted: app.dispatch.DispatchRunnable 13 drops the page's image list and redraws. */
    @Test
    fun deletingThePagesOnlyImageLetsItsImagesGo() {
        val (activity, page) = editPage(invoicePdf("one-picture.pdf"))
        insertDot(activity, page)
        // The inserted image is the active one; it is taken and cleared as active before its
        // delete is queued.
        val image = page.editor.activeImage!!
        page.editor.clearActiveImage()
        page.editor.enqueueTask(DeleteImageTask(page.editor, page.pageNumber, image))
        // With the only image deleted, the list becomes null rather than empty.
        settle("the page's images let go") { page.editor.images == null }
    }

    /** The page's own image picked by a tap (the editor out of text editing), deleted from its popup. */
    @Test
    fun aTappedImageOfThePageIsPickedAndItsPopupDeletesIt() {
        val file = invoicePdf("own-picture.pdf")
        // Loaded from its bytes, so the document does not read from the file while it is saved
        // back over it.
        PDDocument.load(file.readBytes()).use { doc ->
            val dot = LosslessFactory.createFromImage(doc, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
            // APPEND keeps the existing text stream and adds a red square at 300, 300 points, 100
            // points wide; false leaves the added stream uncompressed.
            PDPageContentStream(doc, doc.getPage(0), PDPageContentStream.AppendMode.APPEND, false).use { it.drawImage(dot, 300f, 300f, 100f, 100f) }
            doc.save(file)
        }
        val (activity, page) = editPage(file)
        // The page's images are read in the background; exactly one must be found.
        settle("the page's image") { page.editor.images?.size == 1 }
        val image = page.editor.images!!.single().rectF
        tap(activity.readerView!!, page.left + image.centerX() * page.editorScale, page.top + image.centerY() * page.editorScale)
        settle("the image picked") { page.hasImageSelection() }
        // The page's single PageOverlayView child is drawn once onto an off-screen bitmap of the
        // page's size before the popup's delete is clicked.
        val overlay = (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<PageOverlayView>().single()
        overlay.draw(Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)))
        page.imagePopupView!!.findViewById<View>(R.id.tv_popup_delete).performClick()
        // the popup enables the save at once; the delete itself runs on the editor's thread
        settle("the image deleted") { page.editor.images == null && activity.saveButton!!.isEnabled }
        save(activity)
        PDDocument.load(file).use { doc ->
            val ops = PDFStreamParser(doc.getPage(0)).apply { parse() }.tokens.filterIsInstance<Operator>().map { it.name }
            // "Do" is the PDF operator that paints an XObject, so its absence means the page no
            // longer draws the image.
            assertFalse("Do" in ops)
            assertEquals("Invoice 42", PDFTextStripper().getText(doc).trim())
        }
    }
}
