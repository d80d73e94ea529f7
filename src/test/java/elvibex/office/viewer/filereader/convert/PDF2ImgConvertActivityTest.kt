/*
 * Tests the PDF-to-image flow under Robolectric: picking or opening a PDF, loading its pages,
 * choosing some, converting them, and the success screen's save, share and home actions. PDFs are
 * generated with blank pages of chosen sizes, so each written image's width-to-height ratio shows
 * which page it came from. A test ContentProvider for the MediaStore authority records inserted
 * files and deleted URIs in companion lists, and it can be switched to fail on open. setUp clears
 * the output folder, the repository's results, the full flag and the deleted list. The convert
 * helper waits for the success screen and returns its intent.
 */
package elvibex.office.viewer.filereader.convert

import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import converter.ConvertListener
import converter.ConvertTask
import converter.PdfConverter
import dialogs.input.PasswordDialog
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.data.PageItem
import elvibex.office.viewer.filereader.convert.data.PdfPageConvertDataRepository
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.pages.PdfSelectActivity
import elvibex.office.viewer.filereader.pages.laidOutRows
import elvibex.office.viewer.filereader.pages.waitFor
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import storage.AppDirs
import java.io.File
import java.io.FileNotFoundException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PDF2ImgConvertActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the folder path is worked out from AppDirs on each use.
     */
    private val output get() = File(AppDirs.getDir(app), ConvertTask.OUTPUT_FOLDER)

    /** The media store: each insert gets a file of its own, named as asked; when [full], no file can be written. */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        // Each insert adds a file named by the DISPLAY_NAME value under cache/media and returns
        // the insert URI with that file's list index appended, which openFile maps back.
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            saved += File(context!!.cacheDir, "media/" + values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
            return Uri.withAppendedPath(uri, (saved.size - 1).toString())
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            // Throwing when full makes the write fail after the insert has already been recorded.
            if (full) throw FileNotFoundException("no space left")
            val file = saved[uri.lastPathSegment!!.toInt()].apply { parentFile!!.mkdirs() }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE)
        }
        // Records the deleted URI and reports no rows removed.
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0.also { deleted += uri }
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        /**
         * Shared through the companion because Robolectric, not the test, creates the provider;
         * saved is cleared by each test that reads it rather than in setUp.
         */
        val saved = ArrayList<File>()
        val deleted = ArrayList<Uri>()
        var full = false
    }

    @Before
    fun setUp() {
        PDFBoxResourceLoader.init(app)
        output.deleteRecursively()
        // The repository's results are shared state, and assertRatios reads the last entry, so
        // results from earlier tests are removed.
        PdfPageConvertDataRepository.operateResult.clear()
        full = false
        deleted.clear()
    }

    /**
     * deleteRecursively returns a Boolean; let { } turns the body into Unit so JUnit accepts the
     * method.
     */
    @After
    fun tearDown() = output.deleteRecursively().let { }

    /** A PDF of blank pages of the sizes given (in points), locked with [password] where one is given. */
    private fun pdf(name: String, vararg sizes: Pair<Float, Float>, password: String? = null) =
        File(app.cacheDir, name).also { file ->
            PDDocument().use { doc ->
                sizes.forEach { (w, h) -> doc.addPage(PDPage(PDRectangle(w, h))) }
                // Locks the file with owner password "owner" and [password] as the user password
                // needed to open it, using a 128-bit key.
                password?.let { doc.protect(StandardProtectionPolicy("owner", it, AccessPermission()).apply { encryptionKeyLength = 128 }) }
                doc.save(file)
            }
        }

    /** The chooser, started as the PDF picker starts it. */
    private fun open(pdf: File): PDF2ImgConvertActivity {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Starts from a plain Activity through the screen's own start helper, passing null as the
        // last argument.
        PDF2ImgConvertActivity.start(from, pdf.path, null)
        return Robolectric.buildActivity(PDF2ImgConvertActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    private fun PDF2ImgConvertActivity.rows() = findViewById<RecyclerView>(R.id.rv_pages).laidOutRows()

    /**
     * Waits until the page adapter holds [count] items, meaning the PDF has been loaded.
     */
    private fun PDF2ImgConvertActivity.waitForPages(count: Int) = waitFor("the pages") { pageAdapter!!.itemCount == count }

    /** Converts the pages chosen, the format asked for left as it is: the success screen it opens. */
    private fun PDF2ImgConvertActivity.convert(): Intent {
        findViewById<View>(R.id.tv_convert).performClick()
        // Confirms the format dialog without changing its choice.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        var next: Intent? = null
        waitFor("the images") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the progress dialog stays a second
            next = shadowOf(this).nextStartedActivity
            next != null
        }
        // The captured launch must be the success screen; its intent is returned for building that
        // screen.
        assertEquals(PDF2ImgConvertSuccessActivity::class.java.name, next!!.component!!.className)
        return next!!
    }

    /** The images of the last conversion decode, in page order, with these widths / heights. */
    private fun assertRatios(vararg expected: Float) {
        // The last result's filePath is the folder of images, and sorting by file name is taken as
        // page order.
        val images = File(PdfPageConvertDataRepository.operateResult.last().filePath).listFiles()!!.sortedBy { it.name }
        assertEquals(expected.size, images.size)
        images.zip(expected.toList()).forEach { (image, ratio) ->
            val bitmap = BitmapFactory.decodeFile(image.path)
            // The decoded width over height must match each expected ratio within 0.02, which
            // allows for pixel rounding.
            assertEquals(image.name, ratio, bitmap.width.toFloat() / bitmap.height, 0.02f)
        }
    }

    /**
     * Walks in from the PDF picker. The external storage op is allowed, and the PDF is copied to
     * external storage and registered in LoadFileRepo, so the picker's search for "doc" finds
     * exactly one row. Pages of 200 x 300, 300 x 200 and 250 x 250 give ratios of 2/3, 3/2 and 1.
     * The success screen must show three stacked previews and a count of 3.
     */
    @Test
    fun thePdfPickedForPdfToImageBecomesOneImageAPageShownOnTheSuccessScreen() {
        FreshProcess.reset()
        ShadowEnvironment.addExternalDir("emulated")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        val doc = pdf("doc.pdf", 200f to 300f, 300f to 200f, 250f to 250f)
        val file = File(Environment.getExternalStorageDirectory(), "doc.pdf").also { doc.copyTo(it, true) }
        LoadFileRepo.getInstance(app).upsertLoadedFile(file)

        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PdfSelectActivity.start(from, 3)
        val picker = Robolectric.buildActivity(PdfSelectActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        picker.findViewById<View>(R.id.iv_search).performClick()
        picker.findViewById<EditText>(R.id.et_search_text).setText("doc")
        picker.findViewById<RecyclerView>(R.id.rv_data).laidOutRows().single().performClick()
        var intent: Intent? = null
        waitFor("the chooser") { intent = shadowOf(picker).nextStartedActivity; intent != null }
        val screen = Robolectric.buildActivity(PDF2ImgConvertActivity::class.java, intent).setup().get()
        screen.waitForPages(3)
        // Nothing is chosen yet, so convert starts disabled.
        assertFalse(screen.findViewById<View>(R.id.tv_convert).isEnabled)

        screen.findViewById<View>(R.id.iv_select_all).performClick()
        val success = screen.convert()
        assertRatios(2 / 3f, 3 / 2f, 1f)

        val shown = Robolectric.buildActivity(PDF2ImgConvertSuccessActivity::class.java, success).setup().get()
        val pile = listOf(R.id.iv_pile_1, R.id.iv_pile_2, R.id.iv_pile_3).map { shown.findViewById<View>(it) }
        waitFor("the pile") { pile.all { it.visibility == View.VISIBLE } }
        assertEquals(app.getString(R.string.pdf2img_count, 3), shown.findViewById<TextView>(R.id.tv_count).text.toString())
    }

    @Test
    fun onePageChosenByItsTickBecomesOneImage() {
        val screen = open(pdf("one.pdf", 200f to 300f, 300f to 200f, 250f to 250f))
        screen.waitForPages(3)
        // Ticking row 1 chooses only the 300 x 200 page, which enables convert and yields one 3/2
        // image.
        screen.rows()[1].findViewById<View>(R.id.clickArea).performClick()
        assertTrue(screen.findViewById<View>(R.id.tv_convert).isEnabled)
        screen.convert()
        assertRatios(3 / 2f)
    }

    @Test
    fun thePreviewOpensAtThePageTappedItsTickChoosesItAndItsBackCloses() {
        val screen = open(pdf("preview.pdf", 200f to 300f, 300f to 200f))
        screen.waitForPages(2)
        // Tapping the row itself, rather than its tick area, opens the page preview at that page,
        // shown as "2/2".
        screen.rows()[1].performClick()
        val preview = Robolectric.buildActivity(PdfPagePreviewActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("2/2", preview.findViewById<TextView>(R.id.tv_page_index).text.toString())
        preview.findViewById<View>(R.id.iv_select).performClick()
        // The preview's tick selects page index 1 in the shared repository, which also enables
        // convert on the chooser.
        assertEquals(listOf(1), PdfPageConvertDataRepository.selectedPages.value!!.map { it.index })
        assertTrue(screen.findViewById<View>(R.id.tv_convert).isEnabled)
        // its back goes through app/flow/ActionClickListener 7
        preview.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(preview.isFinishing)
    }

    /**
     * Forty pages give the conversion time to be interrupted. Pressing back during the run brings
     * up a quit dialog. Quitting must stop the executor, close the progress dialog, leave no
     * written images and start no success screen.
     */
    @Test
    fun stoppingTheConversionMidwayLeavesNoImages() {
        val screen = open(pdf("long.pdf", *Array(40) { 300f to 300f }))
        screen.waitForPages(40)
        screen.findViewById<View>(R.id.iv_select_all).performClick()
        screen.findViewById<View>(R.id.tv_convert).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        screen.onBackPressedDispatcher.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_quit).performClick()
        val pool = screen.converter!!.executor!!
        // Stopped means that no task is running and nothing is queued in the converter's thread
        // pool.
        waitFor("the stop") { pool.activeCount == 0 && pool.queue.isEmpty() }
        assertFalse(screen.convertProcessDialog.isShowing)
        assertTrue(output.listFiles().orEmpty().isEmpty())
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun aLockedPdfAsksForItsPasswordAndConvertsWithIt() {
        val screen = open(pdf("locked.pdf", 200f to 300f, password = "secret"))
        var dialog: PasswordDialog? = null
        // The wait needs the password dialog fragment to be present with its view created.
        waitFor("the password dialog") {
            dialog = screen.supportFragmentManager.fragments.filterIsInstance<PasswordDialog>().firstOrNull()
            dialog?.view != null
        }
        val view = dialog!!.requireView()
        view.findViewById<EditText>(R.id.et_password).setText("wrong")
        view.findViewById<View>(R.id.btn_positive).performClick()
        // A wrong password raises the dialog's error count to 1 and keeps it open for another try.
        assertEquals(1, dialog!!.errorCount)
        view.findViewById<EditText>(R.id.et_password).setText("secret")
        view.findViewById<View>(R.id.btn_positive).performClick()
        screen.waitForPages(1)
        screen.findViewById<View>(R.id.iv_select_all).performClick()
        screen.convert()
        assertRatios(2 / 3f)
    }

    /**
     * Runs ConvertTask directly with format "PNG" and page 0 only. onError rethrows so a failure
     * surfaces in the test, and onConvertFinish's folder path ends the wait.
     */
    @Test
    fun thePngFormatWritesPngs() {
        val converter = PdfConverter()
        var folder: String? = null
        converter.listener = object : ConvertListener {
            override fun onError(t: Throwable) = throw t
            override fun onProgress(progress: Int, total: Int) {}
            override fun onConvertFinish(imageCount: Int, filePath: String) { folder = filePath }
        }
        ConvertTask(converter, app, pdf("png.pdf", 200f to 300f).path, "PNG", listOf(PageItem(0)), "", converter.listener).run()
        waitFor("the end") { folder != null }
        val image = File(folder!!).listFiles()!!.single()
        assertTrue(image.name.endsWith(".png"))
        // 0x89 is the first byte of the PNG file signature.
        assertEquals(0x89.toByte(), image.readBytes()[0])
    }

    /**
     * Save is expected to insert one JPEG per image, named after the source with a 1-based suffix.
     * Share is expected to start a send-multiple intent carrying both URIs. Home is expected to
     * start MainActivity and finish the screen.
     */
    @Test
    fun theSuccessScreenSavesToPicturesSharesAndGoesHome() {
        val screen = open(pdf("share.pdf", 200f to 300f, 300f to 200f))
        screen.waitForPages(2)
        screen.findViewById<View>(R.id.iv_select_all).performClick()
        val shown = Robolectric.buildActivity(PDF2ImgConvertSuccessActivity::class.java, screen.convert()).setup().get()

        saved.clear()
        // The provider is registered only now, after the conversion, with saved cleared just
        // before.
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        shown.findViewById<View>(R.id.tv_save).performClick()
        // The save is over once the loading view is gone.
        waitFor("the save") { shown.findViewById<View>(R.id.loading_view).visibility == View.GONE }
        assertEquals(listOf("share_1.jpg", "share_2.jpg"), saved.map { it.name })
        assertTrue(saved.all { BitmapFactory.decodeFile(it.path) != null })

        shown.findViewById<View>(R.id.tv_share).performClick()
        // The share intent is read from the started intent's EXTRA_INTENT.
        val share = shadowOf(shown).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.size)

        shown.findViewById<View>(R.id.tv_home).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(shown).nextStartedActivity.component!!.className)
        assertTrue(shown.isFinishing)
    }

    /**
     * With full set, the insert succeeds but opening the file for writing throws. The one inserted
     * entry, URI index 0, must then be deleted so that no empty image stays behind.
     */
    @Test
    fun aSaveThatCantBeWrittenLeavesNoEmptyImageInPictures() {
        val screen = open(pdf("full.pdf", 200f to 300f))
        screen.waitForPages(1)
        screen.findViewById<View>(R.id.iv_select_all).performClick()
        val shown = Robolectric.buildActivity(PDF2ImgConvertSuccessActivity::class.java, screen.convert()).setup().get()

        saved.clear()
        full = true
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        shown.findViewById<View>(R.id.tv_save).performClick()
        waitFor("the save") { shown.findViewById<View>(R.id.loading_view).visibility == View.GONE }
        assertEquals(1, saved.size)
        assertEquals(listOf("0"), deleted.map { it.lastPathSegment })
    }
}
