/*
 * Exercises the image picker that feeds the image-to-PDF, scan and create-PDF flows under
 * Robolectric. A test ContentProvider registered under the MediaStore authority answers the
 * picker's image query from the shared images list, which setUp fills with blank PNGs of known
 * sizes in two folders. Tests tap rows to choose images in order and read the numbers shown. They
 * then follow the confirm screen, the name dialog and the written PDF, whose page sizes reveal
 * which images went in and in what order. tearDown removes the PDFs written to the app folder and
 * their recent-file entries.
 */
package elvibex.office.viewer.filereader.convert

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import com.tom_roush.pdfbox.pdmodel.PDDocument
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import elvibex.office.viewer.filereader.convert.dialog.EnterFileNameDialog
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.pages.waitFor
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import android.os.Looper
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import app.adjust.repo.PictureCache
import app.cleanup.ScanCacheManager
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.graphics.Bitmap
import state.ConvertState
import storage.AppDirs
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Img2PDFChooseActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The media store: one row an image of [images], with the columns asked for. */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        // Builds one row per file with exactly the requested columns: _ID counts from 1, DATA is
        // the path, and every other column asked for gets the file's length.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                images.forEachIndexed { i, file ->
                    addRow(projection!!.map {
                        when (it) {
                            MediaStore.Images.Media._ID -> i + 1L
                            MediaStore.Images.Media.DATA -> file.path
                            else -> file.length()
                        }
                    })
                }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * Lives in the companion because Robolectric, not the test, creates the provider; tests
         * may reassign it before opening the picker.
         */
        var images = listOf<File>()
    }

    /**
     * Writes an all-black RGB PNG of the given pixel size under the cache folder, creating its
     * parent folders first.
     */
    private fun png(path: String, width: Int, height: Int) = File(app.cacheDir, path).also {
        it.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    @Before
    fun setUp() {
        // Three images go in DCIM/Camera (10 x 40, 30 x 20, 20 x 20) and one in
        // Pictures/Screenshots (50 x 50); the sizes let tests tell the pages apart.
        images = listOf(png("DCIM/Camera/a.png", 10, 40), png("DCIM/Camera/b.png", 30, 20), png("DCIM/Camera/c.png", 20, 20),
            png("Pictures/Screenshots/s.png", 50, 50))
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun tearDown() {
        // listFiles returns null when the folder is missing, which orEmpty turns into no files;
        // recent-file entries are dropped before the files themselves.
        val made = AppDirs.getDir(app).listFiles { f -> f.name.endsWith(".pdf") }.orEmpty()
        DBDataRepo.getInstance(app).removeRecentFile(made.map { FileModel.fromFile(it) })
        made.forEach { it.delete() }
    }

    /** The chooser, as the home tab's image-to-PDF entry starts it (or [intent]), with the images loaded. */
    private fun open(intent: Intent = Intent(app, Img2PDFChooseActivity::class.java)): Img2PDFChooseActivity {
        // The repository is a shared object, so selections from an earlier test are cleared before
        // the screen is built.
        ImageConvertDataRepository.clearAll()
        ConvertState.isFromHome = true
        val screen = Robolectric.buildActivity(Img2PDFChooseActivity::class.java, intent).setup().get()
        // Returns only after the screen's image loading job has completed, so the rows are
        // present.
        waitFor("the images") { screen.loadJob?.isCompleted == true }
        return screen
    }

    private fun Img2PDFChooseActivity.rows() = findViewById<RecyclerView>(R.id.rv_gallery).laidOutRows()

    private fun Img2PDFChooseActivity.tap(row: Int) {
        rows()[row].findViewById<View>(R.id.clickArea).performClick()
        waitFor("the selection") { true }
    }

    private fun Img2PDFChooseActivity.numbers() = rows().map {
        val index = it.findViewById<TextView>(R.id.indexTv)
        // Rows whose index badge is hidden are reported as an empty string, so the list lines up
        // with row positions.
        if (index.visibility == View.VISIBLE) index.text.toString() else ""
    }

    /**
     * Tapping c and then a makes c show 1 and a show 2; tapping c again removes it and a moves up
     * to 1. Choosing the second folder entry switches the list to Screenshots with its one image.
     */
    @Test
    fun showsTheFirstFolderAndNumbersTheImagesInTheOrderTapped() {
        val screen = open()
        val title = screen.findViewById<TextView>(R.id.tv_folder)
        assertEquals("Camera", title.text.toString())
        assertEquals(3, screen.rows().size)

        screen.tap(2)
        screen.tap(0)
        assertEquals(listOf("2", "", "1"), screen.numbers())
        // The confirm button's label is the img2pdf_convert string formatted with the count of
        // chosen images.
        assertEquals(app.getString(R.string.img2pdf_convert, 2), screen.findViewById<TextView>(R.id.tv_confirm).text.toString())
        // taking the first one out moves the next one up
        screen.tap(2)
        assertEquals(listOf("1", "", ""), screen.numbers())

        title.performClick()
        // Item 1 of the folder dialog's list is expected to be the Screenshots folder.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1)
        waitFor("the other folder") { title.text.toString() == "Screenshots" }
        assertEquals(1, screen.rows().size)
    }

    /** Chooses [rows] in that order and presses the button: the confirm screen it starts, with them. */
    private fun confirm(vararg rows: Int): Img2PDFConvertActivity {
        val screen = open()
        rows.forEach { screen.tap(it) }
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        // Reads the launch from the chooser's own shadow; that intent builds the confirm screen,
        // which is returned already set up.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(Img2PDFConvertActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(Img2PDFConvertActivity::class.java, next).setup().get()
    }

    private fun Img2PDFConvertActivity.pages() = confirmAdapter!!.getValidItems().map { File(it.path).name }

    @Test
    fun makesOnePdfOfTheConfirmedImagesInOrderAndOpensIt() {
        // Chooses b and then a. The PDF is expected to be named two.pdf in the app folder, with
        // one page per image whose size in points equals the image's pixels: 30 x 20, then 10 x
        // 40.
        val confirm = confirm(1, 0)
        assertEquals(listOf("b.png", "a.png"), confirm.pages())
        confirm.findViewById<View>(R.id.tv_convert).performClick()
        val name = ShadowDialog.getLatestDialog() as EnterFileNameDialog
        name.findViewById<EditText>(R.id.dia_enter_file_name_et).setText("two")
        name.findViewById<View>(R.id.dia_enter_file_name_ok).performClick()
        // the progress dialog stays a second on screen, then the reader opens
        waitFor("the reader") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); confirm.isFinishing }

        assertEquals(PDFPreviewActivity::class.java.name, shadowOf(confirm).nextStartedActivity.component!!.className)
        PDDocument.load(File(AppDirs.getDir(app), "two.pdf")).use { doc ->
            assertEquals(listOf(30f to 20f, 10f to 40f), doc.pages.map { it.mediaBox.width to it.mediaBox.height })
        }
    }

    @Test
    fun anImageThePdfLibraryCannotReadEndsInTheFailureMessage() {
        // Replaces the image list with a single 20 x 20 lossy WEBP written through Android's
        // Bitmap before the picker is opened and queries it.
        images = listOf(File(app.cacheDir, "DCIM/Camera/w.webp").also { file ->
            file.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSY, 90, it) }
        })
        val confirm = confirm(0)
        confirm.findViewById<View>(R.id.tv_convert).performClick()
        (ShadowDialog.getLatestDialog() as EnterFileNameDialog).findViewById<View>(R.id.dia_enter_file_name_ok).performClick()
        waitFor("the failure") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); ShadowToast.shownToastCount() > 0 }
        // The failure text is read from the custom toast view's status field; the confirm screen
        // must stay open.
        assertEquals(app.getString(R.string.img2pdf_failed), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_status).text.toString())
        assertFalse(confirm.isFinishing)
    }

    @Test
    fun takingAnImageOutRenumbersTheOthers() {
        // Removing row 0 (a) leaves b and c, whose page numbers must become 1 and 2.
        val confirm = confirm(0, 1, 2)
        val list = confirm.findViewById<RecyclerView>(R.id.rv_confirm)
        list.laidOutRows()[0].findViewById<View>(R.id.removeIv).performClick()
        waitFor("the list") { confirm.pages().size == 2 }
        assertEquals(listOf("b.png", "c.png"), confirm.pages())
        // The last laid-out row is left out of the page-number check.
        assertEquals(listOf("1", "2"), list.laidOutRows().dropLast(1).map { it.findViewById<TextView>(R.id.pageIndex).text.toString() })
    }

    /**
     * In scan mode 3, the chosen images (b, then a) are queued as copies in the scan cache folder.
     * Equal lengths in the same order show that each copy matches its source, and the picker must
     * finish.
     */
    @Test
    fun forTheScanTheChosenImagesBecomeItsPagesAsCopies() {
        PictureCache.clearItems()
        // as the scan's camera opens it for the gallery
        val screen = open(Intent(app, Img2PDFChooseActivity::class.java).putExtra(Img2PDFChooseActivity.EXTRA_SCAN_MODE, 3))
        screen.tap(1)
        screen.tap(0)
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        // peekNextStartedActivity leaves the launch recorded, unlike nextStartedActivity, so
        // polling does not consume it.
        waitFor("the adjust screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == ImageAdjustActivity::class.java.name }
        val pages = PictureCache.queue.map { File(it.path) }
        assertEquals(listOf(images[1].length(), images[0].length()), pages.map { it.length() })
        assertTrue(pages.all { it.parentFile == ScanCacheManager.getInstance().cacheDir(app) })
        assertTrue(screen.isFinishing)
        // Cancels the picture tasks so none keep running into the next test.
        PictureCache.cancelAllTasks()
    }

    /**
     * Create-PDF starts the picker for a result, and the test picks c and then a. It hands the
     * picker's result code and data back to CreatePdfActivity by hand, taps create, and reads the
     * path of the PDF that the reader is opened with.
     */
    @Test
    fun picturesChosenForCreatePdfBecomeItsPagesInOrder() {
        val from = Robolectric.setupActivity(android.app.Activity::class.java)
        CreatePdfActivity.start(from, 0)
        val create = Robolectric.buildActivity(CreatePdfActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        create.findViewById<View>(R.id.tv_pictures).performClick()
        val pick = shadowOf(create).nextStartedActivityForResult
        val chooser = open(pick.intent)
        chooser.tap(2)
        chooser.tap(0)
        chooser.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(chooser.isFinishing)
        shadowOf(create).receiveResult(pick.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        create.findViewById<View>(R.id.tv_create).performClick()
        lateinit var path: String
        waitFor("the reader") {
            // Only a launch of PDFPreviewActivity ends the wait, and its file path extra is
            // captured.
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == PDFPreviewActivity::class.java.name }
                ?.also { path = it.getStringExtra(PDFPreviewActivity.EXTRA_FILE_PATH)!! } != null
        }
        // c.png (20 x 20), then a.png (10 x 40)
        val sizes = PDDocument.load(File(path)).use { doc ->
            doc.pages.map { page -> page.resources.xObjectNames.map { (page.resources.getXObject(it) as PDImageXObject).let { i -> i.width to i.height } }.single() }
        }
        // single() on each page's XObject names requires exactly one image per page, and that
        // image's pixel size names its source.
        assertEquals(listOf(20 to 20, 10 to 40), sizes)
    }
}
