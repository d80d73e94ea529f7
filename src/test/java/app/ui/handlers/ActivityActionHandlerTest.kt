/*
 * Runs the page-organize screen's page-number action on a real two-page PDF and reads the saved
 * file back with PDFBox to see what landed on each page.
 */
package app.ui.handlers

import androidx.appcompat.widget.AppCompatImageView
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.testPdf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityActionHandlerTest {
    /** The page numbers' apply (5): each page gets its number, then the screen closes (`CaseDispatchSupplier` 7). */
    @Test
    fun applyingPageNumbersNumbersEachPageAndCloses() {
        val screen = Robolectric.setupActivity(PDFPageOrganizeActivity::class.java)
        val file = testPdf("numbers.pdf", 2)
        screen.filePath = file.path
        // The handler is invoked with a new image view as the clicked view; the test then waits
        // until the screen is finishing before it reads the file.
        ActivityActionHandler(5, screen).invoke(AppCompatImageView(screen))
        waitFor("the screen to close") { screen.isFinishing }
        val texts = PDDocument.load(file).use { doc ->
            (1..2).map { PDFTextStripper().apply { startPage = it; endPage = it }.getText(doc).trim() }
        }
        // Each page's trimmed text must be just its number, so page 1 yields "1" and page 2 yields
        // "2".
        assertEquals(listOf("1", "2"), texts)
    }
}
