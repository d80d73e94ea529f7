/*
 * Drives the document converter screens end to end under Robolectric. Tests write real PDF, DOCX,
 * PPTX, XLSX or text files into the app's files folder and build the intent that the screen's own
 * static start helper would launch. The convert helper waits for the document to load, clears
 * earlier launches, taps convert and waits for the expected result screen. It then takes the
 * output path from the single MediaRepository item. Outputs are checked with PDFBox or as a zip,
 * and unreadable inputs are checked through the failure alert and the FAQ screen it leads to.
 */
package elvibex.office.viewer.filereader.convert

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.convert.MediaItem
import app.convert.MediaRepository
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.text.PDFTextStripper
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.pages.FaqActivity
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.WordConvertSuccessActivity
import org.apache.poi.openxml4j.opc.OPCPackage
import org.apache.poi.openxml4j.opc.PackageAccess
import org.apache.poi.poifs.crypt.EncryptionInfo
import org.apache.poi.poifs.crypt.EncryptionMode
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import org.apache.poi.xslf.usermodel.XMLSlideShow
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowAlertDialog
import sheets.PageJumpDialog
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConversionsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test: FreshProcess.reset is called first, and PDFBox's Android port is
     * given a Context through PDFBoxResourceLoader.init before any document is loaded or written
     * with it.
     */
    @Before
    fun setUp() {
        FreshProcess.reset()
        PDFBoxResourceLoader.init(app)
    }

    /**
     * Writes one page per string, each showing its text in 20-point Helvetica at (72, 650) from
     * the lower left. The file name is always "two pages.pdf", so a later call overwrites an
     * earlier one, and the expected "two pages.docx" in the DOCX test follows from it.
     */
    private fun pdf(vararg pages: String) = File(app.filesDir, "two pages.pdf").also { file ->
        PDDocument().use { doc ->
            for (text in pages) {
                val page = PDPage().also { doc.addPage(it) }
                PDPageContentStream(doc, page).use {
                    it.beginText(); it.setFont(PDType1Font.HELVETICA, 20f); it.newLineAtOffset(72f, 650f); it.showText(text); it.endText()
                }
            }
            doc.save(file)
        }
    }

    /**
     * Returns the extracted text paired with the page count so callers can destructure both; the
     * document is closed once the pair is built.
     */
    private fun pdfText(file: File) = PDDocument.load(file).use { PDFTextStripper().getText(it) to it.numberOfPages }

    /** Runs the converter screen [intent] starts, taps its button and waits for the result screen it opens. */
    private fun <T : AppCompatActivity> convert(type: Class<T>, intent: Intent, result: Class<*>): File {
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        val button = screen.findViewById<View>(R.id.tv_convert)
        // Waits for the convert button to become enabled, which is how the test tells that the
        // document has been loaded.
        waitFor("the document") { button.isEnabled }
        // Drains every activity already recorded as started, so the wait below only sees launches
        // that the click causes.
        while (shadowOf(app).nextStartedActivity != null) continue
        button.performClick()
        waitFor("the result") { shadowOf(app).nextStartedActivity?.component?.className == result.name }
        // single() fails unless the conversion left exactly one item in MediaRepository; that
        // item's path is the output file.
        val out = File(MediaRepository.getItems().single().path)
        // The output must also be findable in LoadFileRepo by its path, not merely written to
        // disk.
        assertNotNull("indexed", LoadFileRepo.getInstance(app).findFile(out.path))
        return out
    }

    /**
     * Calls a screen's static start helper with a throwaway Activity and returns the intent it
     * launched, so the converter starts with the same extras the app itself sends.
     */
    private fun startIntent(start: (android.app.Activity) -> Unit): Intent {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        start(from)
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun aTwoPagePdfBecomesADocxHoldingBothPagesText() {
        val source = pdf("First page words", "Second page words")
        val intent = startIntent { PDF2WordConvertActivity.start(it, source.path, null, source.name, 2) }
        val docx = convert(PDF2WordConvertActivity::class.java, intent, WordConvertSuccessActivity::class.java)
        assertEquals("two pages.docx", docx.name)
        // A DOCX is a zip package whose body lives in word/document.xml, so the text is checked in
        // the raw XML.
        val xml = ZipFile(docx).use { zip -> zip.getInputStream(zip.getEntry("word/document.xml")).reader().readText() }
        assertTrue(xml, xml.contains("First page words") && xml.contains("Second page words"))
        // w:type="page" marks a WordprocessingML page break, looked for between the two pages'
        // text.
        assertTrue("a page break between the pages", xml.contains("w:type=\"page\""))
    }

    /**
     * A three-page PDF is opened in the reader. Pressing the scroll handle shows the page badge
     * with "1", and releasing it hides the badge. The page jump dialog then moves to page 3, that
     * position survives recreating the activity, and the back arrow finishes the screen.
     */
    @Test
    fun theReadersHandleShowsThePageNumberAJumpedToPageIsKeptWhenTheScreenIsMadeAgainAndBackCloses() {
        val source = pdf("one", "two", "three")
        val intent = startIntent { PDF2WordConvertActivity.start(it, source.path, null, source.name, 2) }
        val controller = Robolectric.buildActivity(PDF2WordConvertActivity::class.java, intent).setup()
        var screen = controller.get()
        waitFor("the document") { screen.findViewById<View>(R.id.tv_convert).isEnabled }
        val handle = screen.findViewById<View>(R.id.scroll_handle)
        val info = screen.findViewById<View>(R.id.page_info_group)
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Runs the main looper's queued work so UI changes posted by the touch handling are
        // applied before the badge is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, info.visibility)
        assertEquals("1", screen.findViewById<TextView>(R.id.tv_page_number).text.toString())
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals(View.INVISIBLE, info.visibility)

        screen.findViewById<View>(R.id.ll_page).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val jump = screen.supportFragmentManager.fragments.filterIsInstance<PageJumpDialog>().single().requireView()
        jump.findViewById<EditText>(R.id.et_page).setText("3")
        jump.findViewById<View>(R.id.btn_positive).performClick()
        // Page 3 as typed becomes index 2, since displayedViewIndex counts from zero.
        assertEquals(2, screen.readerView!!.displayedViewIndex)
        // recreate() destroys and rebuilds the activity as a configuration change would; the
        // reloaded screen must come back at the same index.
        screen = controller.recreate().get()
        waitFor("the document again") { screen.findViewById<View>(R.id.tv_convert).isEnabled }
        assertEquals(2, screen.readerView!!.displayedViewIndex)
        screen.findViewById<View>(R.id.iv_back).performClick()
        assertTrue("back closes the screen", screen.isFinishing)
    }

    @Test
    fun pdfToTextWritesEachPagesText() {
        val source = pdf("Alpha", "Beta")
        val intent = startIntent { PDF2WordConvertActivity.start(it, source.path, null, source.name, 2, toText = true) }
        val txt = convert(PDF2WordConvertActivity::class.java, intent, WordConvertSuccessActivity::class.java)
        // Blank lines are dropped so only the two pages' texts are compared, in page order.
        assertEquals(listOf("Alpha", "Beta"), txt.readText().lines().filter { it.isNotBlank() })
    }

    /**
     * The success screen's open action hands the MediaRepository item to the reader. The test
     * seeds one item, taps open, and expects the PDF reader to start and the repository to be
     * emptied.
     */
    @Test
    fun theResultsOpenShowsTheFileMadeInTheReader() {
        val made = pdf("Made")
        MediaRepository.getItems().apply { clear(); add(MediaItem(made.path, made.name, 1, made.path, made.length(), false)) }
        val screen = Robolectric.buildActivity(ConvertSuccessActivity::class.java, startIntent { ConvertSuccessActivity.start(it, 3, 0) }).setup().get()
        screen.findViewById<View>(R.id.tv_open).performClick()
        val started = ArrayList<String?>()
        waitFor("the reader") {
            // Every started activity is consumed and recorded on each pass, because the reader may
            // not be the first launch the tap causes.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started.add(it.component?.className) }
            PDFPreviewActivity::class.java.name in started
        }
        assertTrue("the result is handed over", MediaRepository.getItems().isEmpty())
    }

    /**
     * A two-paragraph DOCX written with Apache POI must come out as a one-page PDF named after it
     * that carries both lines.
     */
    @Test
    fun aDocxBecomesAPdfHoldingItsText() {
        val docx = File(app.filesDir, "letter.docx")
        XWPFDocument().use { doc ->
            doc.createParagraph().createRun().setText("Dear reader,")
            doc.createParagraph().createRun().setText("the meeting is on Monday.")
            docx.outputStream().use { doc.write(it) }
        }
        val pdf = convert(WordPPT2PdfConvertActivity::class.java,
            startIntent { WordPPT2PdfConvertActivity.start(it, docx.path, 1, false) }, ConvertSuccessActivity::class.java)
        val (text, pages) = pdfText(pdf)
        assertEquals("letter.pdf", pdf.name)
        assertTrue(text, text.contains("Dear reader,") && text.contains("the meeting is on Monday."))
        assertEquals(1, pages)
    }

    @Test
    fun aLongTxtIsWrappedOntoSeveralPdfPages() {
        val txt = File(app.filesDir, "notes.txt")
        // Eighty short lines with a tab each come first, then one 300-character line made of sixty
        // "word " repeats. The expected output is two pages, with the tab read back as a space and
        // the long line split so that no extracted line exceeds 120 characters.
        txt.writeText((1..80).joinToString("\n") { "Line $it\twith a tab" } + "\n" + "word ".repeat(60))
        val pdf = convert(WordPPT2PdfConvertActivity::class.java,
            startIntent { WordPPT2PdfConvertActivity.start(it, txt.path, 4, false) }, ConvertSuccessActivity::class.java)
        val (text, pages) = pdfText(pdf)
        assertEquals(2, pages)
        assertTrue(text, text.contains("Line 80 with a tab"))
        assertTrue("the long line is broken at a space", text.lines().none { it.length > 120 })
    }

    @Test
    fun eachSlideAndEachSheetStartsAPdfPage() {
        val pptx = File(app.filesDir, "talk.pptx")
        XMLSlideShow().use { show ->
            for (title in listOf("Opening slide", "Closing slide")) show.createSlide().createTextBox().setText(title)
            pptx.outputStream().use { show.write(it) }
        }
        val slides = convert(WordPPT2PdfConvertActivity::class.java,
            startIntent { WordPPT2PdfConvertActivity.start(it, pptx.path, 2, false) }, ConvertSuccessActivity::class.java)
        // Two slides must give two pages, and the text from page 2 onward holds only the second
        // slide's title.
        PDDocument.load(slides).use { doc ->
            assertEquals(2, doc.numberOfPages)
            // startPage = 2 makes the stripper skip page 1, with endPage left at its default of
            // the last page.
            val second = PDFTextStripper().apply { startPage = 2 }.getText(doc)
            assertTrue(second, second.contains("Closing slide") && !second.contains("Opening"))
        }

        val xlsx = File(app.filesDir, "sums.xlsx")
        XSSFWorkbook().use { book ->
            book.createSheet("one").createRow(0).apply { createCell(0).setCellValue("Total"); createCell(1).setCellValue(42.0) }
            book.createSheet("two").createRow(0).createCell(0).setCellValue("Other sheet")
            xlsx.outputStream().use { book.write(it) }
        }
        val sheets = convert(WordPPT2PdfConvertActivity::class.java,
            startIntent { WordPPT2PdfConvertActivity.start(it, xlsx.path, 3, false) }, ConvertSuccessActivity::class.java)
        val (text, pages) = pdfText(sheets)
        assertEquals(2, pages)
        // The cells of a row are expected to be joined by four spaces, with 42.0 printed as 42,
        // and each sheet is expected on its own page.
        assertTrue(text, text.contains("Total    42") && text.contains("Other sheet"))
    }

    /**
     * A file with a .docx name but plain text content cannot be opened; the failure note must lead
     * to the FAQ screen with type 6.
     */
    @Test
    fun aDocumentThatCantBeReadShowsTheFailureNoteWhoseFaqLinkOpens() {
        failureNote(File(app.filesDir, "broken.docx").apply { writeText("not a document") }, 6)
    }

    @Test
    fun aLockedDocxIsToldLockedAndItsFaqOpens() {
        val plain = File(app.filesDir, "plain.docx").also { f -> XWPFDocument().use { d -> d.createParagraph().createRun().setText("x"); f.outputStream().use { d.write(it) } } }
        val locked = File(app.filesDir, "locked.docx")
        // Encrypts the plain DOCX with agile encryption and the password "pw". POI writes the
        // package as an encrypted stream inside an OLE2 file system, which is then saved as
        // locked.docx.
        POIFSFileSystem().use { fs ->
            val encryptor = EncryptionInfo(EncryptionMode.agile).encryptor.apply { confirmPassword("pw") }
            OPCPackage.open(plain, PackageAccess.READ_WRITE).let { pkg -> encryptor.getDataStream(fs).use { pkg.save(it) }; pkg.revert() }
            locked.outputStream().use { fs.writeFilesystem(it) }
        }
        failureNote(locked, 4)
    }

    /**
     * Opens the DOCX-to-PDF screen on [broken] and taps convert without waiting for the button to
     * be enabled. It waits for the alert, presses its positive button, and expects FaqActivity to
     * start with [faqType] while the converter screen finishes.
     */
    private fun failureNote(broken: File, faqType: Int) {
        val screen = Robolectric.buildActivity(WordPPT2PdfConvertActivity::class.java,
            startIntent { WordPPT2PdfConvertActivity.start(it, broken.path, 1, false) }).setup().get()
        screen.findViewById<View>(R.id.tv_convert).performClick()
        lateinit var dialog: android.app.AlertDialog
        // getLatestAlertDialog is null until the note appears; the safe cast accepts only a
        // framework AlertDialog and captures it for the click below.
        waitFor("the failure note") { (ShadowAlertDialog.getLatestAlertDialog() as? android.app.AlertDialog)?.also { dialog = it } != null }
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val faq = shadowOf(app).nextStartedActivity
        assertEquals(FaqActivity::class.java.name, faq.component?.className)
        assertEquals(faqType, faq.getIntExtra(FaqActivity.EXTRA_TYPE, 0))
        assertTrue(screen.isFinishing)
    }
}
