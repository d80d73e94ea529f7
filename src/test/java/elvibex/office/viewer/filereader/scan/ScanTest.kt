/*
 * Runs the document scanner end to end with native graphics. A generated JPEG of a tilted sheet is
 * fed in as a captured frame or as a gallery import. The tests check corner detection, the warped
 * page, the filters, the AI filter and its fallback, page switching during a crop, camera
 * permission handling and saving to a PDF. Page state lives in the static PictureCache (current,
 * queue, and rotated bitmaps keyed by page id), so tearDown() cancels its tasks and clears the
 * next frame and any saved PDFs. pageUnder() is the usual wait point: it polls until the current
 * page has the wanted filter, a stored bitmap and no spinner.
 */
package elvibex.office.viewer.filereader.scan

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adjust.repo.PictureCache
import com.tom_roush.pdfbox.pdmodel.PDDocument
import camera.device.CapturedFrame
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.splash.SplashActivity
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import mivora.server.AiFilterServer
import elvibex.office.viewer.filereader.FreshProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import prefs.FilterPrefs
import storage.AppDirs
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    private val app = RuntimeEnvironment.getApplication()
    /** The sheet's corners on the generated photo (400 x 500), clockwise from top left. */
    private val sheet = floatArrayOf(60f, 50f, 340f, 80f, 350f, 450f, 40f, 430f)

    @Before
    fun setUp() {
        ShadowEnvironment.addExternalDir("emulated")
        // a phone: OpenGL ES 3 declared (no EGL under the host, so the filters run on the CPU), a back camera
        shadowOf(app.getSystemService(ActivityManager::class.java)).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x30000 })
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // Pages start under filter 1, which most tests wait for first; the fallback test overrides
        // this.
        FilterPrefs.setFilter(app, 1)
        // Reset because the fallback test sets it to true.
        AiFilterServer.failing = false
    }

    @After
    fun tearDown() {
        FreshProcess.finishIndexWork()
        PictureCache.cancelAllTasks()
        CapturedFrame.next = null
        // Saved PDFs are removed so that the save test finds exactly one Scan_ file with single().
        AppDirs.getDir(app).listFiles { f -> f.name.endsWith(".pdf") }.orEmpty().forEach { it.delete() }
    }

    /** A sheet with red and blue lines on a dark desk, as a JPEG. */
    private fun photo(): ByteArray {
        val w = 400
        val h = 500
        val pixels = IntArray(w * h) { i ->
            val x = i % w + 0.5f
            val y = i / w + 0.5f
            // A point is inside when the cross product of edge a→b with a→p is non-negative for
            // all four edges. For example, (200, 250) against the top edge (60, 50)→(340, 80)
            // gives 280·200 − 30·140 = 51800 ≥ 0.
            val inside = (0 until 4).all {
                val ax = sheet[it * 2]; val ay = sheet[it * 2 + 1]; val bx = sheet[(it * 2 + 2) % 8]; val by = sheet[(it * 2 + 3) % 8]
                (bx - ax) * (y - ay) - (by - ay) * (x - ax) >= 0
            }
            when {
                !inside -> Color.rgb(40, 40, 40)
                (y.toInt() / 20) % 3 == 1 && x > 100 && x < 300 -> if (y < 250) Color.rgb(200, 30, 30) else Color.rgb(30, 30, 200)
                else -> Color.rgb(240, 240, 235)
            }
        }
        return ByteArrayOutputStream().also { Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
    }

    private fun startMain(): MainActivity {
        // Marking the welcome as done sends the splash straight to MainActivity, whose intent is
        // captured to build it.
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun waitForStarted(what: Class<*>): Intent {
        // Peeks so that nothing is consumed until the wanted class is next, then takes that
        // intent.
        waitFor(what.simpleName) { shadowOf(app).peekNextStartedActivity()?.component?.className == what.name }
        return shadowOf(app).nextStartedActivity
    }

    private fun ImageAdjustActivity.tapFilter(name: String) {
        // The filter rows are laid out and found by their visible name, with the bar opened first
        // if it is hidden.
        if (findViewById<View>(R.id.ll_filter_bar).visibility != View.VISIBLE) findViewById<View>(R.id.tv_filter).performClick()
        findViewById<RecyclerView>(R.id.rv_filters).laidOutRows()
            .first { it.findViewById<TextView>(R.id.tv_name).text == name }.performClick()
    }

    /** The page on screen once it is made under [filter]. */
    private fun ImageAdjustActivity.pageUnder(filter: Int): Bitmap {
        val page = PictureCache.current!!
        // The filter value alone is not enough; the test also waits for a stored bitmap and a
        // hidden spinner before reading the result.
        waitFor("the page under filter $filter") { page.filter == filter && PictureCache.rotated[page.id] != null && findViewById<View>(R.id.pb_loading).visibility != View.VISIBLE }
        return PictureCache.rotated[page.id]!!
    }

    /** The adjust screen with [pages] pages imported from the gallery (the chooser's hand-over). */
    private fun adjustWithImportedPage(pages: Int = 1): ImageAdjustActivity {
        // The photo is written under cacheDir and passed to importImages once per page, so every
        // page starts from the same image.
        val file = File(app.cacheDir, "DCIM/page.jpg").apply { parentFile!!.mkdirs(); writeBytes(photo()) }
        // Clears earlier pages so that queue holds only this import.
        PictureCache.clearItems()
        // importImages suspends and starts the adjust screen, whose intent is then captured.
        kotlinx.coroutines.runBlocking { ImageAdjustActivity.importImages(app, List(pages) { file.path }, false) }
        return Robolectric.buildActivity(ImageAdjustActivity::class.java, waitForStarted(ImageAdjustActivity::class.java)).setup().get()
    }

    @Test
    fun aPhotoTakenIsCroppedToThePageFilteredAndSavedAsAOnePagePdf() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        CapturedFrame.next = photo()
        startMain().openScan()
        val camera = Robolectric.buildActivity(CameraActivity::class.java, waitForStarted(CameraActivity::class.java)).setup().get()
        camera.findViewById<View>(R.id.tv_capture).performClick()
        // the host's camera gives no JPEG: the stand-in's frame comes once the capture has waited for one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CameraActivity.FRAME_WAIT_MS))
        val adjust = Robolectric.buildActivity(ImageAdjustActivity::class.java, waitForStarted(ImageAdjustActivity::class.java)).setup().get()

        val original = adjust.pageUnder(1)
        val page = PictureCache.current!!
        // Crop points are normalised as pixel over width or height minus one. For example, the
        // first corner is 60/399 ≈ 0.150 and 50/499 ≈ 0.100, each checked within 0.02.
        page.cropPoints.forEachIndexed { i, p ->
            assertEquals("corner $i x", sheet[i * 2] / 399f, p.x, 0.02f)
            assertEquals("corner $i y", sheet[i * 2 + 1] / 499f, p.y, 0.02f)
        }
        // the sheet warped to a rectangle: about 290 x 370, white at its corners
        assertEquals(290f, original.width.toFloat(), 12f)
        assertEquals(370f, original.height.toFloat(), 12f)
        assertTrue(Color.red(original.getPixel(3, 3)) > 180)

        // Tapping Gray is expected to set the page's filter to 9.
        adjust.tapFilter("Gray")
        val gray = adjust.pageUnder(9)
        // The row is the first where the original's middle column is red (red above 150, green
        // below 100), the top of the first red line. In the gray page that spot must stay dark,
        // with red below 150.
        val line = gray.getPixel(gray.width / 2, (0 until gray.height).first { Color.red(original.getPixel(original.width / 2, it)) > 150 && Color.green(original.getPixel(original.width / 2, it)) < 100 })
        assertTrue(Color.red(line) < 150)
        // Every 7th pixel in both directions must have equal red, green and blue.
        for (y in 0 until gray.height step 7) for (x in 0 until gray.width step 7) {
            val c = gray.getPixel(x, y)
            assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c))
        }

        adjust.findViewById<View>(R.id.tv_save).performClick()
        val reader = waitForStarted(PDFPreviewActivity::class.java)
        val pdf = AppDirs.getDir(app).listFiles { f -> f.name.startsWith("Scan_") && f.name.endsWith(".pdf") }!!.single()
        // The file name may appear in the intent URI or in its extras, so either one passes.
        assertTrue(reader.toUri(0).contains(pdf.name) || reader.extras.toString().contains(pdf.name))
        PDDocument.load(pdf).use { assertEquals(1, it.numberOfPages) }
        assertTrue(adjust.isFinishing)
    }

    @Test
    fun aCornerMovedAndAnotherPageTappedStaysWithThePageCropped() {
        val adjust = adjustWithImportedPage(2)
        // Two imported pages, taken in queue order by the destructuring.
        val (first, second) = PictureCache.queue.toList()
        adjust.pageUnder(1)
        // Copied into new PointF objects so the later comparison uses the values from before the
        // crop.
        val secondCorners = second.cropPoints.map { PointF(it.x, it.y) }
        adjust.findViewById<View>(R.id.tv_crop).performClick()
        val crop = adjust.cropView!!
        waitFor("the crop view's corners") { crop.points.size == 4 }
        // Writing straight into the crop view's points moves the first corner to (0.3, 0.3)
        // without touch events.
        crop.points[0] = PointF(0.3f, 0.3f)
        // Tapping the second thumbnail must keep the moved corner on the first page and leave the
        // second page's corners as they were.
        adjust.findViewById<RecyclerView>(R.id.rv_pages).laidOutRows()[1].performClick()
        assertEquals(second, PictureCache.current)
        assertEquals(PointF(0.3f, 0.3f), first.cropPoints[0])
        assertEquals(secondCorners, second.cropPoints)
    }

    @Test
    fun aDeniedCameraExplainsWhyAndCancelLeavesTheScanner() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, Intent(app, CameraActivity::class.java)).setup().get()
        // Setup alone must ask for the camera permission, and only that one.
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).lastRequestedPermission.requestedPermissions.single())
        // The denial is delivered by hand with the activity's own request code; it must bring up a
        // rationale dialog.
        camera.onRequestPermissionsResult(CameraActivity.REQUEST_CAMERA, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(rationale.isShowing)
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(camera.isFinishing)
    }

    @Test
    fun theAiFilterSendsThePageToTheServerAndShowsWhatComesBack() {
        val adjust = adjustWithImportedPage()
        val original = adjust.pageUnder(1)
        adjust.tapFilter("AI")
        val enhanced = adjust.pageUnder(13)
        // After the AI filter, the page status must be 2 and the width must be unchanged.
        assertEquals(2, PictureCache.current!!.status)
        assertEquals(original.width, enhanced.width)
        // the off-white paper turns white
        fun paper(b: Bitmap) = (b.height * 2 / 5 until b.height * 3 / 5).map { Color.green(b.getPixel(b.width / 20, it)) }.average()
        assertTrue(paper(original) < 244)
        assertTrue("paper ${paper(enhanced)}", paper(enhanced) > 250)
    }

    @Test
    fun shootOnTheAdjustScreenOpensTheCameraToAddAPage() {
        val adjust = adjustWithImportedPage()
        adjust.findViewById<View>(R.id.tv_shoot).performClick()
        // The shoot button must open the camera with mode 3.
        assertEquals(3, waitForStarted(CameraActivity::class.java).getIntExtra(CameraActivity.EXTRA_MODE, 0))
    }

    @Test
    fun theAiFilterFallsBackToAutoWhenTheServerFails() {
        FilterPrefs.setFilter(app, FilterPrefs.DEFAULT)
        AiFilterServer.failing = true
        val adjust = adjustWithImportedPage()
        // the default filter is the AI one; its failure leaves the page under auto
        adjust.pageUnder(11)
        // With the server failing, the page is expected to end with status 3.
        assertEquals(3, PictureCache.current!!.status)
    }
}
