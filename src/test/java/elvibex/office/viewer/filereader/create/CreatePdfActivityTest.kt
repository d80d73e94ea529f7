/*
 * Drives the PDF creation screen from an empty host activity with Robolectric, picks settings by
 * clicking laid-out rows, and then checks the written file with PDFBox. The screen is always
 * started through CreatePdfActivity.start, and its intent comes from the host's shadow, so the
 * screen gets the extras that start put on it. After Create, the reader's intent is found among
 * the application's started activities. Its file path is then checked against the file index and
 * against the PDF's page count, size and colour.
 */
package elvibex.office.viewer.filereader.create

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import kotlinx.coroutines.job
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.deleteMadePdfs
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreatePdfActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aBlankTemplatePdfOfThreeA5PagesInTheChosenColourIsWrittenIndexedAndOpened() {
        FreshProcess.reset()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CreatePdfActivity.start(from, 0)
        // nextStartedActivity takes the intent off the host's queue, so the screen is built from
        // the one intent that start made.
        val screen = Robolectric.buildActivity(CreatePdfActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        assertEquals(0, screen.findViewById<ViewPager2>(R.id.vp_template).currentItem) // Blank
        screen.findViewById<RecyclerView>(R.id.rv_label).laidOutRows()
            .first { it.findViewById<TextView>(R.id.item_label).text == "A5" }.performClick()
        // The third swatch is picked, and the colour assertion below expects it to be
        // create_page_blue.
        screen.findViewById<RecyclerView>(R.id.rv_color).laidOutRows()[2].findViewById<View>(R.id.icon_item_color).performClick()
        // Two taps on plus, from a start of one page, give the three pages asserted below.
        repeat(2) { screen.findViewById<View>(R.id.iv_count_plus).performClick() }
        screen.findViewById<View>(R.id.tv_create).performClick()

        lateinit var path: String
        waitFor("the reader") {
            // Each nextStartedActivity call pops one intent, so intents for other activities are
            // dropped while the loop looks for the reader.
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == PDFPreviewActivity::class.java.name }
                ?.also { path = it.getStringExtra(PDFPreviewActivity.EXTRA_FILE_PATH)!! } != null
        }
        assertNotNull("indexed", LoadFileRepo.getInstance(app).findFile(path))
        PDDocument.load(File(path)).use { doc ->
            assertEquals(3, doc.numberOfPages)
            // Index 2 is the third page. A5 is 148 by 210 mm, which rounds to 420 by 595 points.
            val box = doc.getPage(2).mediaBox
            assertEquals(420 to 595, box.width.roundToInt() to box.height.roundToInt())
            // The second page is drawn at a fifth of its size and one pixel near its top-left
            // corner is read. The mask keeps only the RGB bits, so alpha does not affect the
            // match.
            val pixel = PDFRenderer(doc).renderImage(1, 0.2f).getPixel(10, 10)
            assertEquals(app.getColor(R.color.create_page_blue) and 0xffffff, pixel and 0xffffff)
        }
    }

    @Test
    fun aDoubleTapOnCreateWritesAndOpensOnePdf() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CreatePdfActivity.start(from, 0)
        val screen = Robolectric.buildActivity(CreatePdfActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.tv_create).run { performClick(); performClick() }
        // Both clicks may start work in the screen's scope, so the test waits until none of its
        // child jobs is active before counting.
        waitFor("the create to end") { screen.coroutineContext.job.children.none { it.isActive } }
        // generateSequence stops at the first null, so this drains every intent the application
        // started and counts the reader ones. A count of one means the second tap opened no second
        // PDF.
        assertEquals(1, generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == PDFPreviewActivity::class.java.name })
        deleteMadePdfs()
    }

    @Test
    fun aPaperSizeRowShowsItsWidthAndHeightApart() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CreatePdfActivity.start(from, 0)
        val screen = Robolectric.buildActivity(CreatePdfActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val a4 = screen.findViewById<RecyclerView>(R.id.rv_label).laidOutRows()
            .first { it.findViewById<TextView>(R.id.item_label).text == "A4" }
        val size = a4.findViewById<TextView>(R.id.item_label_coords).text.toString()
        // Only the runs of digits are compared, so the row may put any text between width and
        // height; A4 gives 210 and 297.
        assertEquals(listOf("210", "297"), Regex("\\d+").findAll(size).map { it.value }.toList())
        // The ViewPager2's first child is its inner RecyclerView. Its first row is the shown
        // template page, whose details must match the A4 row's size text.
        val page = (screen.findViewById<ViewPager2>(R.id.vp_template).getChildAt(0) as RecyclerView).laidOutRows()[0]
        assertEquals(size, page.findViewById<TextView>(R.id.text_template_details).text.toString())
    }
}
