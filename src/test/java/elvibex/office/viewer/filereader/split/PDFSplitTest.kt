/*
 * Robolectric tests that run the PDF split flow from the plan screen to the written parts. plan()
 * launches the plan screen the way a file list would and holds until its document is loaded; the
 * test then picks a split mode, and write() builds the preview screen from the intent the previous
 * screen started and confirms it. Results come from SplitState.splitPdfs, which the tests read
 * only after write() has seen the preview finish. Each test first registers an external storage
 * directory and has its made PDFs deleted afterwards.
 */
package elvibex.office.viewer.filereader.split

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.deleteMadePdfs
import elvibex.office.viewer.filereader.pageWidths
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.split.view.PDFSplitCustomSelectActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPreviewActivity
import elvibex.office.viewer.filereader.testPdf
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import state.SplitState

@RunWith(RobolectricTestRunner::class)
class PDFSplitTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun sharedStorage() {
        // The shadowed environment gets an "emulated" external directory before every test, so
        // storage lookups made while splitting find a directory to use.
        ShadowEnvironment.addExternalDir("emulated")
    }

    /**
     * JUnit runs this after each test, whether it passed or failed, so parts written by one test
     * are not left for the next.
     */
    @After
    fun tearDown() = deleteMadePdfs()

    /** The plan screen as a list's split entry starts it, with the PDF's pages loaded. */
    private fun plan(pages: Int): PDFSplitPlanSelectActivity {
        // A bare Activity stands in for the file list, so start() launches the plan screen exactly
        // as the list would.
        val list = Robolectric.setupActivity(android.app.Activity::class.java)
        // The same "five.pdf" is used for the generated file and for the name argument; the part
        // names checked in the first test start with that base.
        PDFSplitPlanSelectActivity.start(list, testPdf("five.pdf", pages).path, null, "five.pdf", 1)
        // nextStartedActivity takes the intent that start() recorded, so the screen is built with
        // the extras the list would send.
        val screen = Robolectric.buildActivity(PDFSplitPlanSelectActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Pages load asynchronously, and later clicks need a loaded document, so the helper waits
        // until core is set.
        waitFor("the pages") { screen.core != null }
        return screen
    }

    /** Writes the parts on the preview screen the plan screen started; the written files. */
    private fun write(from: android.app.Activity): PDFSplitPreviewActivity {
        // The preview is built from whatever the given activity started, so the plan screen and
        // the custom grid screen can both be passed in.
        val preview = Robolectric.buildActivity(PDFSplitPreviewActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        preview.findViewById<View>(R.id.btn_ok).performClick()
        // The preview finishing marks the end of writing, and SplitState.splitPdfs is only read
        // after this point.
        waitFor("the parts") { preview.isFinishing }
        return preview
    }

    @Test
    fun splitsEveryTwoPagesIntoPdfsOfTwoTwoAndOnePagesAndOpensTheFirst() {
        val screen = plan(5)
        // A step of 2 over 5 pages gives parts of pages 1-2 and 3-4, then page 5 left over as a
        // part on its own.
        screen.findViewById<EditText>(R.id.et_step).setText("2")
        screen.findViewById<View>(R.id.tv_split).performClick()
        val preview = write(screen)

        assertEquals(listOf(listOf(1, 2), listOf(3, 4), listOf(5)), SplitState.splitPdfs.map { pageWidths(it) })
        // Parts are named with the base name and a 1-based index, so three parts become five_1 to
        // five_3.
        assertEquals(listOf("five_1.pdf", "five_2.pdf", "five_3.pdf"), SplitState.splitPdfs.map { it.name })
        // After writing, the preview starts the reader, and the reader's path extra must point at
        // the first part.
        val reader = shadowOf(preview).nextStartedActivity
        assertEquals(PDFPreviewActivity::class.java.name, reader.component!!.className)
        assertEquals(SplitState.splitPdfs[0].path, reader.getStringExtra(PDFPreviewActivity.EXTRA_FILE_PATH))
    }

    @Test
    fun thePreviousButtonGoesBackAPageThroughTheDispatcher() {
        val screen = plan(3)
        // From page 1, next goes to 2, one previous returns to 1, and a second previous leaves the
        // page at 1 because it is the first, so the indicator reads "1 / 3".
        screen.findViewById<View>(R.id.tv_next).performClick()
        screen.findViewById<View>(R.id.tv_prev).performClick()
        screen.findViewById<View>(R.id.tv_prev).performClick()
        assertEquals("1 / 3", screen.findViewById<android.widget.TextView>(R.id.tv_page).text.toString())
    }

    @Test
    fun theChosenPagesMakeOnePdfInPageOrder() {
        val screen = plan(5)
        // Choosing custom makes tv_split open the page grid instead of going straight to the
        // preview.
        screen.findViewById<View>(R.id.rb_custom).performClick()
        screen.findViewById<View>(R.id.tv_split).performClick()
        val custom = Robolectric.buildActivity(PDFSplitCustomSelectActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        waitFor("the grid") { !custom.isLoading }
        val grid = custom.findViewById<RecyclerView>(R.id.rv_pages)
        // Page 4's cell is tapped before page 1's, yet the single part lists [1, 4], so pages are
        // written in page order and not in tap order.
        val cells = grid.laidOutRows()
        cells[3].performClick()
        cells[0].performClick()
        custom.findViewById<View>(R.id.tv_ok).performClick()
        // In custom mode the grid screen starts the preview, so write() is given the grid screen.
        write(custom)

        assertEquals(listOf(listOf(1, 4)), SplitState.splitPdfs.map { pageWidths(it) })
    }
}
