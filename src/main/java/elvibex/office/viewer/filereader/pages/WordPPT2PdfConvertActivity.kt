package elvibex.office.viewer.filereader.pages

import app.flow2.ConvertStartAction
import app.click.ClickDispatcher
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.convert.MediaItem
import app.convert.MediaRepository
import app.editlog.Analytics
import dialog.ResultDialog
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity
import elvibex.office.viewer.filereader.convert.DocumentPdfWriter
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.viewer.pdf.scroll.OfficeScrollHandle
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import storage.AppDirs
import org.apache.poi.EncryptedDocumentException
import com.google.android.spw.fc.poifs.crypt.OOXMLDecryptor
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Word, PPT, Excel and TXT to PDF ([fileType] 1 Word, 2 PPT, 3 Excel, 4 TXT): the document and the convert
 * button, which lays its text out into a PDF in the app's folder, indexes it and shows the result.
 */
class WordPPT2PdfConvertActivity : ConvertHost() {

    companion object {
        const val EXTRA_PATH = "path"
        const val EXTRA_TYPE = "type"
        const val EXTRA_FROM = "from"

        fun start(context: Context, path: String, fileType: Int, fromPending: Boolean, openFrom: Int = 1) {
            val intent = Intent(context, WordPPT2PdfConvertActivity::class.java)
                .putExtra(EXTRA_PATH, path).putExtra(EXTRA_TYPE, fileType).putExtra(EXTRA_FROM, openFrom)
            if (fromPending) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

        fun launch(context: Context, path: String, fileType: Int, fromPending: Boolean) = start(context, path, fileType, fromPending)

        fun logWordConverted(activity: WordPPT2PdfConvertActivity, event: String) = Analytics.logEvent("word2pdf", event)

        fun logPptConverted(activity: WordPPT2PdfConvertActivity, event: String) = Analytics.logEvent("ppt2pdf", event)
    }

    /** Another version's action dialog (`app/dispatch/SwitchTask` 19 shows it); none here. */
    var actionDialog: o9.BaseDialog? = null
    var checkJob: Job? = null
    /** Another version's storage permission dialog is showing (app/flow/CallbackAdapter clears it); nothing here shows one. */
    @JvmField var permissionDialogShown = false
    @JvmField var isRunning = false
    var activateIfNeeded = true
    var filePath = ""
    var fileType = 1
    var openFrom = 1
    var actionButton: View? = null
    private var loadingView: View? = null

    /**
     * Another version's view of the document while it converts (`app/ui/handlers/ViewActionRunnable` 18, its pages drawn):
     * its progress, scroll handle and controller; this screen reads the document itself, so nothing sets them.
     */
    var convertFinished = false
    var viewerReady = false
    var convertProgress: ConvertProgress? = null
    var scrollHandle: OfficeScrollHandle? = null
    var viewerController: ViewerController? = null

    interface ConvertProgress {
        var completed: Boolean
        fun update()
    }

    interface ViewerController {
        fun setReady(ready: Boolean)
    }

    val isForeground get() = lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)

    override fun getLayoutId() = R.layout.activity_word_ppt2pdf_convert

    override fun initData() {
        filePath = intent.getStringExtra(EXTRA_PATH).orEmpty()
        fileType = intent.getIntExtra(EXTRA_TYPE, 1)
        openFrom = intent.getIntExtra(EXTRA_FROM, 1)
    }

    override fun initViews() {
        loadingView = findViewById(R.id.pb_loading)
        actionButton = findViewById(R.id.tv_convert)
        findViewById<TextView>(R.id.tv_name).text = File(filePath).name
        findViewById<ImageView>(R.id.iv_icon).setImageResource(
            when (fileType) {
                2 -> R.drawable.ic_ppt
                3 -> R.drawable.ic_excel
                4 -> R.drawable.ic_txt
                else -> R.drawable.ic_word
            }
        )
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        actionButton?.setOnClickListener(ClickDispatcher(15, this))
        if (!File(filePath).exists()) showErrorState(1)
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    /** Reads the document and writes the PDF off the main thread; the result screen follows, or the failure note. */
    fun startConvert() {
        if (isRunning) return
        isRunning = true
        actionButton?.isEnabled = false
        loadingView?.visibility = View.VISIBLE
        launch {
            val src = File(filePath)
            val pdf = AppDirs.newFile(this@WordPPT2PdfConvertActivity, src.nameWithoutExtension, "pdf")
            var error = 0
            val pages = withContext(Dispatchers.IO) {
                try {
                    DocumentPdfWriter.write(this@WordPPT2PdfConvertActivity, DocumentPdfWriter.readParts(src), pdf)
                        .also { LoadFileRepo.getInstance(this@WordPPT2PdfConvertActivity).upsertLoadedFile(pdf) }
                } catch (e: Throwable) {
                    Logger.logError("w2p", e)
                    pdf.delete()
                    error = if (e is EncryptedDocumentException || OOXMLDecryptor.isEncrypted(src)) 2 else 4 // POI tells a locked docx/pptx by a missing entry
                    0
                }
            }
            isRunning = false
            hideLoading()
            if (error != 0) return@launch showErrorState(error)
            // Word and PPT end through the first commit's app/flow2/ConvertStartAction; Excel and TXT the same way here
            if (fileType == 1 || fileType == 2) return@launch ConvertStartAction(this@WordPPT2PdfConvertActivity, pdf, fileType == 1, pages, false)()
            logWordConverted(this@WordPPT2PdfConvertActivity, "done")
            MediaRepository.getItems().apply {
                clear()
                add(MediaItem(pdf.absolutePath, pdf.name, pages, pdf.absolutePath, pdf.length(), false))
            }
            ConvertSuccessActivity.start(this@WordPPT2PdfConvertActivity, resultType(), if (openFrom == 3) 2 else 99)
            finish()
        }
    }

    /** ConvertSuccessActivity's conversion: 2 PPT, 3 Word, 4 Excel, 5 TXT. */
    private fun resultType() = when (fileType) {
        2 -> 2
        3 -> 4
        4 -> 5
        else -> 3
    }

    /** The document can't be converted (1 missing, 2 locked, 4 unreadable): the failure note, with its FAQ; it closes the screen. */
    fun showErrorState(type: Int) {
        val message = getString(
            when (type) {
                1 -> R.string.pdf_open_failed
                2 -> R.string.convert_locked
                else -> R.string.convert_failed
            }
        )
        ResultDialog(this, message, getString(R.string.convert_faq)).apply {
            listener = WordPPT2PdfDialogCallback(this@WordPPT2PdfConvertActivity, Ref.IntRef().also { it.element = type })
        }.show()
    }

    override fun onDestroy() {
        checkJob?.cancel()
        super.onDestroy()
    }
}
