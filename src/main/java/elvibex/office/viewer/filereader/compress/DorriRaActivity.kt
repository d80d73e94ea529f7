/*
 * Lets the user compress one PDF. initData reads the path and optional password from the intent.
 * initViews then opens the document off the main thread, shows its page count and a first-page
 * thumbnail, and tracks the chosen level through three radio buttons. compress writes the smaller
 * copy on the IO dispatcher, indexes it and opens the result dialog. When that dialog is
 * dismissed, ResultListener starts CompressSuccessActivity with the original size and closes this
 * screen. The opened document is shared state: compress refuses to run until it is set, and
 * onDestroy releases it.
 */
package elvibex.office.viewer.filereader.compress

import android.content.Context
import android.content.Intent
import android.text.format.Formatter
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.cache.model.FileModel
import app.compress.dialog.CompressResultDialog
import app.util.ToastUtils
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.split.view.PDFSplitCustomSelectActivity
import file.FileOpenHelper
import filedoc.open.DocumentOpener
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.ZjPDFCore
import model.CompressItem
import storage.AppDirs
import java.io.File

/**
 * The compress screen: the PDF's first page, its page count and size, and the level (low, medium, high); the
 * button writes the smaller copy (CompressController) into the app's folder, indexes it and shows the sizes in
 * CompressResultDialog (share from there), then CompressSuccessActivity.
 */
class DorriRaActivity : ConvertHost() {
    var path = ""
    var password: String? = null
    var core: ZjPDFCore? = null

    /** A page view of the document (app/ui/handlers/SwitchClickListener 9 reads its page; this screen shows none). */
    @JvmField var readerView: lib.pdfeditor.ReaderView? = null
    @JvmField var pageText: TextView? = null
    var sizeView: TextView? = null
    var sizeText: String? = null
    // another version's progress bar (app/dispatch/DispatchRunnable 11 fills it); nothing sets it here
    var progressBar: elvibex.office.viewer.filereader.view.FakeLoadingProgressBar? = null
    /**
     * Index into the three radio buttons (0 low, 1 medium, 2 high) and passed unchanged to
     * controller.compress; medium is checked at start.
     */
    var level = 1
    /**
     * Its isCompressing flag guards compress against a second run, and the same controller is
     * handed to the result dialog.
     */
    val controller = CompressController()
    /** Another version's compress button (app/click/ClickRouter 6) works through these; this screen's own compress does not. */
    var compressController: CompressController? = null
    val filePath: String get() = path
    var fileName: String? = null

    override fun getLayoutId(): Int = R.layout.activity_compress

    override fun initData() {
        path = intent.getStringExtra(EXTRA_PATH) ?: ""
        password = intent.getStringExtra(EXTRA_PASSWORD)
    }

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = File(path).name
        pageText = findViewById(R.id.tv_page)
        sizeView = findViewById(R.id.tv_size)
        sizeText = Formatter.formatFileSize(this, File(path).length())
        sizeView?.text = sizeText
        val levels = listOf<RadioButton>(findViewById(R.id.rb_low), findViewById(R.id.rb_medium), findViewById(R.id.rb_high))
        levels.forEachIndexed { i, button ->
            button.isChecked = i == level
            // A tap stores the button's index as the level, checks that button and unchecks the
            // other two, so exactly one stays checked.
            button.setOnClickListener { level = i; levels.forEachIndexed { j, other -> other.isChecked = j == i } }
        }
        findViewById<View>(R.id.tv_compress).setOnClickListener { compress() }
        launch {
            // A null result from the open call finishes the screen, so onDocViewReady and the
            // thumbnail never run without a document.
            val doc = withContext(Dispatchers.IO) { PDFSplitCustomSelectActivity.open(this@DorriRaActivity, path, password) }
            // Set before onDocViewReady, which returns early while core is null; compress also
            // refuses to run until core is set.
            core = doc ?: return@launch finish()
            onDocViewReady()
            // The thumbnail is rendered at half the screen width: on a 1080 px wide screen, page 0
            // is drawn 540 px wide.
            val width = resources.displayMetrics.widthPixels / 2
            val bitmap = withContext(Dispatchers.IO) { PDFSplitCustomSelectActivity.renderPage(doc, 0, width) }
            findViewById<AppCompatImageView>(R.id.iv_page).setImageBitmap(bitmap)
        }
    }

    fun startCompress() = compress()

    /** The document is open: its page count shows (also `app/dispatch/CodeDispatchRunnable` 16). */
    fun onDocViewReady() {
        val doc = core ?: return
        pageText?.text = getString(R.string.compress_pages, doc.countPages())
    }

    private fun compress() {
        // A tap while a compression runs, or before the document has opened, does nothing.
        if (controller.isCompressing || core == null) return
        val source = File(path)
        // For "report.pdf" the copy gets a new file in the app's folder, named from
        // "report_compressed" with the extension pdf.
        val target = AppDirs.newFile(this, source.nameWithoutExtension + "_compressed", "pdf")
        val progress = findViewById<View>(R.id.pb_compress)
        progress.visibility = View.VISIBLE
        controller.isCompressing = true
        controller.pendingTask = launch {
            // When the copy can't be written, false comes back: a toast shows and nothing is
            // indexed or shown.
            val done = withContext(Dispatchers.IO) { controller.compress(source, password, level, target) }
            progress.visibility = View.GONE
            controller.pendingTask = null
            if (!done) {
                ToastUtils.show(this@DorriRaActivity, getString(R.string.compress_failed), 1)
                return@launch
            }
            LoadFileRepo.getInstance(this@DorriRaActivity).upsertLoadedFile(target)
            // The page count comes from core, or 0 if core is null; both sizes are read after the
            // copy was written.
            val item = CompressItem(source.path, target.path, target.name, core?.countPages() ?: 0, source.length(), target.length())
            // The source's size is captured now, so the success screen can later compute the share
            // saved.
            CompressResultDialog.Factory.create(this@DorriRaActivity, controller, CompressResultDialog.INITIAL_STATE, listOf(item), ResultListener(source.length())).show()
        }
    }

    /** The result dialog's answers: share the copy; once it closes, the success screen follows. */
    inner class ResultListener(private val originalSize: Long) : CompressResultDialog.Listener {
        override fun onDismissed(path: String) {
            // The success screen gets the path the dialog reports; finishing here means Back
            // doesn't return to this screen.
            CompressSuccessActivity.start(this@DorriRaActivity, path, originalSize)
            finish()
        }

        override fun onShare(path: String) {
            FileOpenHelper.shareFiles(this@DorriRaActivity, listOf(FileModel.fromFile(File(path))), getString(R.string.merge_share))
        }

        override fun onOpen(path: String) {
            DocumentOpener.processFile(this@DorriRaActivity, path, "", 7, false)
        }

        override fun onAction(kind: Int, path: String) {}

        override fun onCancel() {}

        override fun onResult(kind: Int, path: String, message: String) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // core is still null when the document never opened, so nothing is released then.
        core?.onDestroy()
    }

    companion object {
        const val EXTRA_PATH = "path"
        const val EXTRA_PASSWORD = "password"

        /** Compresses the PDF at [path]; [password] opens it when locked. */
        fun start(context: Context, path: String, password: String?) {
            context.startActivity(Intent(context, DorriRaActivity::class.java).putExtra(EXTRA_PATH, path).putExtra(EXTRA_PASSWORD, password))
        }
    }
}
