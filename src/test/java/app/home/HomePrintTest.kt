/*
 * Checks the home print tool end to end: a password-locked two-page PDF is indexed, its tile opens
 * the file picker, the password dialog unlocks it, and the job given to PrintManager is laid out
 * and written. PrintJobsShadow replaces PrintManager.print, so each job's name and adapter go into
 * a shared list instead of a print service. The test then calls the adapter's onLayout and onWrite
 * itself, in the order a print service would, and reads the pages of the written file.
 */
package app.home

import android.os.Environment
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home2.HomeItem
import app.home2.HomeItemType
import dialogs.input.PasswordDialog
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.lockPdf
import elvibex.office.viewer.filereader.pageWidths
import elvibex.office.viewer.filereader.pages.FileSelectActivity
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.splash.SplashActivity
import elvibex.office.viewer.filereader.testPdf
import elvibex.office.viewer.filereader.viewer.pdf.grantAllFilesAccess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/** Robolectric has no print service: the jobs the app hands to Android's, kept for the test to lay out and write. */
@Implements(PrintManager::class)
class PrintJobsShadow {
    /**
     * Records the job name and adapter and returns null, so the app gets no PrintJob back; the
     * attributes are dropped.
     */
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        jobs += printJobName to documentAdapter
        return null
    }

    companion object {
        /**
         * Static, so it is shared across instances and tests; the test's single() expects exactly
         * one job in it.
         */
        val jobs = mutableListOf<Pair<String, PrintDocumentAdapter>>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrintJobsShadow::class])
class HomePrintTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun indexDone() = FreshProcess.finishIndexWork()

    @Test
    fun printSendsTheChosenPdfsPagesToThePrintServiceAfterItsPassword() {
        FreshProcess.reset()
        grantAllFilesAccess()
        // lockPdf protects a generated two-page PDF with "pw"; copyTo with overwrite true replaces
        // any copy already at the storage root, and indexing it lets the picker list it.
        val pdf = lockPdf(testPdf("two.pdf", 2), "pw").copyTo(File(Environment.getExternalStorageDirectory(), "two.pdf"), true)
        LoadFileRepo.getInstance(app).upsertLoadedFile(pdf)
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // The laid-out rows are indexed by the PRINT item's itemList position, which relies on the
        // rows coming in adapter order.
        val tiles = main.findViewById<RecyclerView>(R.id.rv_home).laidOutRows()
        tiles[main.homeFragment!!.itemList.indexOfFirst { it is HomeItem && it.type == HomeItemType.PRINT }].performClick()
        val picker = Robolectric.buildActivity(FileSelectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        picker.findViewById<RecyclerView>(R.id.rv_data).laidOutRows()
            .first { it.findViewById<TextView>(R.id.tv_name).text.toString() == "two.pdf" }.performClick()
        // Tapping a locked file shows PasswordDialog in the picker's fragment manager, which the
        // test polls for.
        waitFor("the password") { picker.supportFragmentManager.fragments.any { it is PasswordDialog } }
        val dialog = picker.supportFragmentManager.fragments.filterIsInstance<PasswordDialog>().single().requireView()
        dialog.findViewById<EditText>(R.id.et_password).setText("pw")
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        // The job is expected only after the right password, and it is named after the file.
        waitFor("the print job") { PrintJobsShadow.jobs.isNotEmpty() }
        val (name, adapter) = PrintJobsShadow.jobs.single()
        assertEquals("two.pdf", name)

        // The print service's part: lay the document out, then have it written
        var info: PrintDocumentInfo? = null
        // Called with A4 media and null old attributes, cancellation signal and extras; the
        // callback keeps the PrintDocumentInfo, which must describe a document.
        adapter.onLayout(null, PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build(), null,
            object : PrintDocumentAdapter.LayoutResultCallback() {
                override fun onLayoutFinished(layout: PrintDocumentInfo, changed: Boolean) { info = layout }
            }, null)
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info?.contentType)
        val out = File(app.cacheDir, "printed.pdf")
        // Opened read-write and created if absent, as a print service would hand the adapter a
        // writable descriptor.
        val destination = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_READ_WRITE)
        var written: List<PageRange>? = null
        // ALL_PAGES asks for every page; the write may finish on another thread, so the descriptor
        // is closed only after the callback has fired.
        adapter.onWrite(arrayOf(PageRange.ALL_PAGES), destination, null, object : PrintDocumentAdapter.WriteResultCallback() {
            override fun onWriteFinished(pages: Array<out PageRange>) { written = pages.toList() }
        })
        waitFor("the write") { written != null }
        destination.close()
        // The list is what pageWidths is expected to report for both pages of the file, so the
        // unlocked document must come through whole.
        assertEquals(listOf(1, 2), pageWidths(out))
    }
}
