/*
 * Robolectric tests for the PDF organize screen and its page preview. Each organize test opens a
 * three-page test PDF with PDFOrganizeActivity.start from a plain host activity and builds the
 * screen from the intent that start recorded. It then edits the pages, saves, and reads back the
 * page widths of the PDF handed to PDFPreviewActivity. In the expected lists the pages of
 * three.pdf come back as widths 1, 2 and 3, so each list shows which source pages the saved file
 * holds and in what order.
 */
package elvibex.office.viewer.filereader.organize

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.click.ActionClickRouter
import app.imageadapter.PdfOrganizePagePreviewAdapter
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.deleteMadePdfs
import elvibex.office.viewer.filereader.pageWidths
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.testPdf
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PDFOrganizeTest {
    @Before
    fun sharedStorage() {
        // Gives Environment an external storage volume before each test.
        ShadowEnvironment.addExternalDir("emulated")
    }

    @After
    fun tearDown() = deleteMadePdfs()

    /** The organize screen on a 3-page PDF, its pages loaded. */
    private fun organize(): PDFOrganizeActivity {
        val home = Robolectric.setupActivity(Activity::class.java)
        PDFOrganizeActivity.start(home, testPdf("three.pdf", 3).path, null, "three.pdf")
        // start only records its intent on the host, so the screen is built from that intent and
        // gets the same extras a real launch would.
        val screen = Robolectric.buildActivity(PDFOrganizeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitFor("the pages") { screen.pages.size == 3 }
        return screen
    }

    /** Saves (by [tap], the save button unless told); the page widths of the PDF the reader opens. */
    private fun saved(screen: PDFOrganizeActivity, tap: View.OnClickListener? = null): List<Int> {
        val save = screen.findViewById<View>(R.id.tv_save)
        // A given listener is called with the save view itself, which lets a click path other than
        // the button's own listener be checked.
        if (tap == null) save.performClick() else tap.onClick(save)
        waitFor("the saved PDF") { screen.isFinishing }
        val reader = shadowOf(screen).nextStartedActivity
        // Saving ends by finishing the screen and starting the reader, whose file path extra names
        // the saved PDF.
        assertEquals(PDFPreviewActivity::class.java.name, reader.component!!.className)
        return pageWidths(File(reader.getStringExtra(PDFPreviewActivity.EXTRA_FILE_PATH)!!))
    }

    @Test
    fun aBlankPageInsertedAfterPageOneMakesOneMorePage() {
        val screen = organize()
        // Selects the first page row, so the blank page goes in after page 1.
        screen.findViewById<RecyclerView>(R.id.rv_pages).laidOutRows()[0].performClick()
        screen.findViewById<View>(R.id.tv_insert_blank).performClick()
        // the blank page has the size of the page before it
        assertEquals(listOf(1, 1, 2, 3), saved(screen))
    }

    @Test
    fun thePagesOfAnotherPdfComeAfterTheOthers() {
        val screen = organize()
        screen.findViewById<View>(R.id.tv_insert_file).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        // The picker result carries a file URI of a two-page PDF, whose pages are appended: 3 + 2
        // = 5.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(testPdf("two.pdf", 2))))
        waitFor("the other pages") { screen.pages.size == 5 }
        assertEquals(listOf(1, 2, 3, 1, 2), saved(screen))
    }

    @Test
    fun anotherVersionsExitSavesMovedPagesInTheirNewOrder() {
        val screen = organize()
        // Moves page 0 to index 2, so widths [1, 2, 3] become [2, 3, 1].
        screen.onItemMove(0, 2)
        // Saves through an ActionClickRouter built with 7 and the screen, not through the save
        // button's own listener.
        assertEquals(listOf(2, 3, 1), saved(screen, ActionClickRouter(7, screen)))
    }

    @Test
    fun thePreviewDrawsAZoomedPageSharpAgain() {
        val home = Robolectric.setupActivity(Activity::class.java)
        // Opens the preview at index 1, the second page, which is the holder checked below.
        PdfOrganizePagePreviewActivity.start(home, testPdf("three.pdf", 3).path, null, 1)
        val screen = Robolectric.buildActivity(PdfOrganizePagePreviewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_pages)
        waitFor("page 2 drawn") {
            (list.findViewHolderForAdapterPosition(1) as PdfOrganizePagePreviewAdapter.PhotoPageViewHolder?)?.isReady == true
        }
        val holder = list.findViewHolderForAdapterPosition(1) as PdfOrganizePagePreviewAdapter.PhotoPageViewHolder
        // Zooming to 2x should make the holder render a sharper bitmap into its high-quality
        // layer.
        holder.photo.scale = 2f
        waitFor("the sharp patch") { holder.hqBitmap != null }
        assertNotNull(holder.hqLayer.drawable)
    }
}
