package elvibex.office.viewer.filereader.viewer.wps.pdf2word

import app.callback.PageIndicatorUpdater
import app.callback.ViewerSetupCallback
import android.app.Dialog
import elvibex.office.viewer.filereader.view.FakeLoadingProgressBar
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import app.callback.PageCountUpdater
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.compress.scroll.IPZjScrollHandle2
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.task.PDF2WordTask
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.ZjPDFCore
import logging.Logger
import pager.PageJumper
import java.io.File

/**
 * PDF to Word (and PDF to text): the PDF's preview, with the page indicator and a page jump, and the
 * convert button, which writes its text as a .docx (a .txt for PDF to text), indexes it and shows the result.
 */
class PDF2WordConvertActivity : ConvertHost() {

    companion object PDF2WordConvertCompanion {
        @JvmField
        val Companion = this

        const val EXTRA_FILE_PATH = "file_path"
        const val EXTRA_PASSWORD = "password"
        const val EXTRA_NAME = "name"
        const val EXTRA_FROM = "from"
        const val EXTRA_TO_TEXT = "to_text"
        const val KEY_PAGE_INDEX = "page_index"

        fun start(context: Context, path: String, password: String?, name: String, from: Int, toText: Boolean = false) {
            context.startActivity(
                Intent(context, PDF2WordConvertActivity::class.java).putExtra(EXTRA_FILE_PATH, path)
                    .putExtra(EXTRA_PASSWORD, password).putExtra(EXTRA_NAME, name).putExtra(EXTRA_FROM, from)
                    .putExtra(EXTRA_TO_TEXT, toText)
            )
        }
    }

    @JvmField val handler = Handler(Looper.getMainLooper())
    var filePath = ""
    @JvmField var pdfCore: ZjPDFCore? = null
    /** Another version's open: `app/dispatch/DispatchTask` 1 reads the PDF off the main thread, `UiDispatchTask` 1 shows it. */
    var pdfInfo: ZjPDFCore? = null

    fun readPdfInfo(path: String) = ZjPDFCore(this, path)
    @JvmField var readerView: PDFReaderView? = null
    @JvmField var loadingView: View? = null
    // another version's loading dialog (CommandRunnable 0 closes it); this screen shows [loadingView], nothing sets it
    @JvmField var loadingDialog: Dialog? = null
    // another version's loading bar (app/dispatch/DispatchRunnable 1 and app/callback/ActionRunnable 0 fill it); nothing sets it
    var progressBar: FakeLoadingProgressBar? = null
    @JvmField var pageJumpView: View? = null
    @JvmField var currentPageText: AppCompatTextView? = null
    @JvmField var totalPageText: AppCompatTextView? = null
    @JvmField var titleText: TextView? = null
    /** The state the screen was made again with; [ViewerSetupCallback] shows its page ([KEY_PAGE_INDEX]) when [restoreState]. */
    @JvmField var savedState: Bundle? = null
    @JvmField var restoreState = false
    @JvmField var scrollHandle: IPZjScrollHandle2? = null
    /** The page number shown while the scroll handle is held. */
    @JvmField var pageInfoGroup: ViewGroup? = null
    @JvmField var pageNumberText: TextView? = null
    /** Another version's page jump (`app/callback/PageChangeTimer`); nothing sets it. */
    @JvmField var pageJumper: PageJumper? = null
    /** Another version's progress line, shown with a trailing mark (`app/callback/DelayedRunnable` 0); nothing here sets it. */
    var statusText: String? = null
    var statusTextView: TextView? = null
    var actionButton: View? = null
    @JvmField var isActive = false
    private var password: String? = null
    private var toText = false

    override fun getLayoutId() = R.layout.activity_pdf2word_convert

    override fun onCreate(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
        restoreState = savedInstanceState != null
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        readerView?.let { outState.putInt(KEY_PAGE_INDEX, it.displayedViewIndex) }
    }

    /** Where the screen was opened from (the tool's entry number), for its event. */
    fun getSourceName() = intent.getIntExtra(EXTRA_FROM, 0).toString()

    override fun initData() {
        filePath = intent.getStringExtra(EXTRA_FILE_PATH).orEmpty()
        password = intent.getStringExtra(EXTRA_PASSWORD)
        toText = intent.getBooleanExtra(EXTRA_TO_TEXT, false)
    }

    override fun initViews() {
        loadingView = findViewById(R.id.pb_loading)
        titleText = findViewById(R.id.tv_name)
        actionButton = findViewById(R.id.tv_convert)
        titleText?.text = intent.getStringExtra(EXTRA_NAME) ?: File(filePath).name
        (actionButton as TextView).setText(if (toText) R.string.pdf2txt_convert else R.string.pdf2word_convert)
        actionButton?.isEnabled = false
        actionButton?.setOnClickListener { startConversion() }
        loadingView?.visibility = View.VISIBLE
        launch {
            val core = withContext(Dispatchers.IO) {
                try {
                    val opened = ZjPDFCore(this@PDF2WordConvertActivity, filePath)
                    opened.takeIf {
                        (!it.needsPassword() || it.authenticatePassword(password.orEmpty())) && it.countPages() > 0
                    } ?: run {
                        opened.onDestroy()
                        null
                    }
                } catch (e: Exception) {
                    Logger.logError("p2w", e)
                    null
                }
            }
            if (core == null) {
                loadingView?.visibility = View.GONE
                return@launch onFileUnavailable()
            }
            initDocView(core)
        }
    }

    /**
     * The document is read: the first commit's [ViewerSetupCallback] puts the reader on the screen (back, the page
     * jump, the scroll handle, the page count, the page shown before) and hides the loading view.
     */
    fun initDocView(core: ZjPDFCore) {
        pdfCore = core
        ViewerSetupCallback(this).onProgress(100)
    }

    /** The scroll handle is held: the current page's number shows. */
    fun onScrollStart() {
        handler.post(PageIndicatorUpdater(this, readerView?.displayedViewIndex ?: 0))
    }

    /** The scroll handle is let go: the number hides, the indicator follows the page shown. */
    fun onScrollEnd() {
        pageInfoGroup?.visibility = View.INVISIBLE
        updatePageIndicator()
    }

    /** After a pinch (`app/callback/ListenerAdapter`): the page indicator and the convert button are brought up to date. */
    fun refreshProgress() = updatePageIndicator()

    fun refreshStatus() = updateConvertState()

    fun updatePageIndicator() {
        val reader = readerView ?: return
        handler.post(PageCountUpdater(this, reader.displayedViewIndex + 1, pdfCore?.countPages() ?: 0))
    }

    /** The convert button is on while the PDF is open and no conversion runs (`app/dispatch/ViewActionTask` 2). */
    fun updateConvertState() {
        actionButton?.isEnabled = pdfCore != null && !isActive
    }

    /** The document is shown: the conversion may go on (`app/dispatch/PageDispatchRunnable` 1). */
    fun continueConvert() = updateConvertState()

    /** The PDF can't be opened: says so and closes. */
    fun onFileUnavailable() {
        Toast.makeText(this, R.string.pdf_open_failed, Toast.LENGTH_SHORT).show()
        finish()
    }

    /** Writes the document off the main thread; the result screen follows, or a failure note. */
    fun startConversion() {
        if (isActive) return
        isActive = true
        loadingView?.visibility = View.VISIBLE
        actionButton?.isEnabled = false
        val name = titleText?.text?.toString().orEmpty()
        launch {
            val out = withContext(Dispatchers.IO) {
                PDF2WordTask.startConvert(this@PDF2WordConvertActivity, filePath, password, name, toText)
                    ?.also { LoadFileRepo.getInstance(this@PDF2WordConvertActivity).upsertLoadedFile(it) }
            }
            isActive = false
            loadingView?.visibility = View.GONE
            if (out == null) {
                actionButton?.isEnabled = true
                Toast.makeText(this@PDF2WordConvertActivity, R.string.convert_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }
            WordConvertSuccessActivity.start(this@PDF2WordConvertActivity, out, pdfCore?.countPages() ?: 0)
            finish()
        }
    }

    override fun onDestroy() {
        pdfCore?.onDestroy()
        pdfCore = null
        super.onDestroy()
    }
}
