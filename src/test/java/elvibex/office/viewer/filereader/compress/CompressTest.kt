/*
 * Runs the compress screen on PDFs built in the test and checks the results: that a copy is much
 * smaller and opens, that it is never larger than its source, that a double tap compresses once,
 * and what happens when the copy is gone. compressScreen starts DorriRaActivity through its start
 * helper, the way a caller does, and waits until its core is set. The work ends off the main
 * thread, so each test waits on a visible sign, such as the result dialog or the screen finishing.
 * deleteMadePdfs runs after each test and removes the PDFs written to the app folder along with
 * their recent-file entries.
 */
package elvibex.office.viewer.filereader.compress

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.compress.dialog.CompressResultDialog
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.deleteMadePdfs
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.testPdf
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import kotlinx.coroutines.job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CompressTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun sharedStorage() {
        ShadowEnvironment.addExternalDir("emulated")
        // the native graphics look up these classes from the thread that first needs them, where a class not
        // loaded yet is not found (the compression runs on an IO thread): load them here
        listOf("Byte", "Char", "Double", "Float", "Int", "Long", "Short").forEach { Class.forName("java.nio.${it}Buffer") }
    }

    @After
    fun tearDown() = deleteMadePdfs()

    /** A 2000 x 2000 photo-like image. */
    private fun photo(): Bitmap {
        // The fixed seed 1 gives the same image, and so the same file sizes, on every run.
        val random = Random(1)
        // Each pixel is grey: its level grows with the column plus random noise, so column 800
        // gets 100 plus 0 to 23, which keeps the image from being flat and makes it large when
        // stored losslessly.
        val pixels = IntArray(2000 * 2000) { i -> val v = (i % 2000) / 8 + random.nextInt(24); 0xFF000000.toInt() or (v shl 16) or (v shl 8) or v }
        return Bitmap.createBitmap(pixels, 2000, 2000, Bitmap.Config.ARGB_8888)
    }

    /** A one-page PDF holding [bitmap], stored without loss. */
    private fun imagePdf(bitmap: Bitmap): File = File(app.cacheDir, "image.pdf").also { file ->
        PDFBoxResourceLoader.init(app)
        PDDocument().use { doc ->
            val page = PDPage()
            doc.addPage(page)
            // The image is drawn scaled into 600 x 600 points at the page's lower-left corner;
            // LosslessFactory keeps every pixel, so the source file stays large.
            PDPageContentStream(doc, page).use { it.drawImage(LosslessFactory.createFromImage(doc, bitmap), 0f, 0f, 600f, 600f) }
            doc.save(file)
        }
    }

    /** The compress screen on [source], as the file picker opens it, with the document open. */
    private fun compressScreen(source: File): DorriRaActivity {
        // A plain Activity serves as the caller, so the intent start builds can be read back from
        // its shadow.
        val home = Robolectric.setupActivity(Activity::class.java)
        DorriRaActivity.start(home, source.path, null)
        val screen = Robolectric.buildActivity(DorriRaActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // core being set is taken as the document having opened.
        waitFor("the document") { screen.core != null }
        return screen
    }

    @Test
    fun compressingAPdfWithALargeImageSavesASmallerCopyThatOpens() {
        val source = imagePdf(photo())
        val screen = compressScreen(source)
        screen.findViewById<View>(R.id.tv_compress).performClick()
        waitFor("the result dialog") { ShadowDialog.getLatestDialog() is CompressResultDialog }
        // the sizes before and after, and the share saved
        val dialog = ShadowDialog.getLatestDialog() as CompressResultDialog
        // The dialog's text, for example "73%", is parsed by dropping the % sign, and the saving
        // must fall between 50 and 99 percent.
        val percent = dialog.percentText!!.text.toString().removeSuffix("%").toInt()
        assertTrue("$percent % saved", percent in 50..99)
        dialog.findViewById<View>(R.id.tvOk).performClick()
        // The test waits for the screen to finish before following the intent it started.
        waitFor("the compressed copy") { screen.isFinishing }

        // CompressSuccessActivity is built from the intent that the finishing screen started.
        val success = Robolectric.buildActivity(CompressSuccessActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        success.findViewById<View>(R.id.tv_open).performClick()
        val reader = shadowOf(success).nextStartedActivity
        assertEquals(PDFPreviewActivity::class.java.name, reader.component!!.className)
        val copy = File(reader.getStringExtra(PDFPreviewActivity.EXTRA_FILE_PATH)!!)
        // The copy must be under half the source's size, matching the at least 50 percent required
        // in the dialog.
        assertTrue("${copy.length()} < ${source.length()}", copy.length() < source.length() / 2)
        PDDocument.load(copy).use { assertEquals(1, it.numberOfPages) }
    }

    @Test
    fun aPdfWhoseImageOnlyGrowsAsJpegGivesACopyNoLargerThanItself() {
        // A flat 200 x 200 blue image costs little when stored losslessly, so the copy, read from
        // the dialog's outputPath, must still be no larger than the source.
        val source = imagePdf(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) })
        compressScreen(source).findViewById<View>(R.id.tv_compress).performClick()
        waitFor("the result dialog") { ShadowDialog.getLatestDialog() is CompressResultDialog }
        val copy = File((ShadowDialog.getLatestDialog() as CompressResultDialog).outputPath)
        assertTrue("${copy.length()} <= ${source.length()}", copy.length() <= source.length())
    }

    @Test
    fun aDoubleTapOnCompressCompressesOnce() {
        val screen = compressScreen(testPdf("pages.pdf", 2))
        screen.findViewById<View>(R.id.tv_compress).run { performClick(); performClick() }
        // Waits until no child job of the screen's coroutine scope is active, so any second
        // compress has ended before the dialogs are counted.
        waitFor("the compress to end") { screen.coroutineContext.job.children.none { it.isActive } }
        // Exactly one result dialog among all those shown means the second tap started no second
        // compress.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is CompressResultDialog })
    }

    @Test
    fun openingACompressedCopyThatIsGoneSaysSoAndOpensNothing() {
        // The file is only named, never created, so the success screen points at a missing copy.
        val gone = File(app.cacheDir, "gone.pdf")
        val home = Robolectric.setupActivity(Activity::class.java)
        CompressSuccessActivity.start(home, gone.path, 1000L)
        val success = Robolectric.buildActivity(CompressSuccessActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        success.findViewById<View>(R.id.tv_open).performClick()
        // After 200 ms the toast must say the file does not exist, and the success screen must
        // have started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(app.getString(R.string.no_exist_file), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_status).text.toString())
        assertNull(shadowOf(success).nextStartedActivity)
    }
}
