/*
 * Abstract host activity for converting a PDF into images; subclasses supply the source pages and
 * the result list. The path and password come from the launching intent. The option dialog's
 * confirm starts the converter on a background executor. The converter then calls back into
 * onProgress, onError and onConvertFinish, which drive the shared progress dialog, show error
 * dialogs and record results through mainHandler.
 */
package elvibex.office.viewer.filereader.convert

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.convert.data.ConvertResult
import elvibex.office.viewer.filereader.convert.data.PageItem
import elvibex.office.viewer.filereader.convert.dialog.ErrorDialog
import elvibex.office.viewer.filereader.convert.dialog.QuitConvertDialog
import elvibex.office.viewer.filereader.convert.dialog.MessageDialog
import elvibex.office.viewer.filereader.convert.dialog.OptionDialog
import elvibex.office.viewer.filereader.convert.dialog.Pdf2ImgConvertProcessDialog
import elvibex.office.viewer.filereader.R
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.zaldadex.pdfscanner.loglib.LogFileHelper
import converter.ConvertListener
import converter.PdfConverter
import memory.Limits
import memory.MemoryInfo
import host.ConvertHost
import app.editlog.Analytics as EventTracker
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.Pair
import kotlin.jvm.internal.Ref

abstract class PDF2ImgConvertBaseActivity : ConvertHost(), ConvertListener {

    private var errorDialog: ErrorDialog? = null
    private var loadingDialog: QuitConvertDialog? = null
    val convertProcessDialog by lazy {
        Pdf2ImgConvertProcessDialog(this)
    }

    var converter: PdfConverter? = null
    val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    var filePath: String? = null
    var password: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so both fields are set for anything the host does
        // during creation.
        filePath = intent.getStringExtra(PATH_EXTRA)
        password = intent.getStringExtra(PASSWORD_EXTRA)

        super.onCreate(savedInstanceState)
    }

    abstract fun getSourceItems(): List<PageItem>?
    abstract fun getResultItems(): MutableList<ConvertResult>

    fun estimateRequirement(
        pageCount: Int,
        convertedPageCount: Int
    ): Pair<Float, Float> {


        MemoryInfo.getInstance()
        val availableMemory = MemoryInfo.getAvailableMemory()
        // Required memory is 0 when there is no path, no pages, or fewer converted pages than
        // pages. Otherwise it is 20 plus the file size in MB times pageCount/convertedPageCount,
        // rounded half-up to two decimals. For example, a 10 MB file with pageCount 4 and
        // convertedPageCount 8 gives 20 + 10*4/8 = 25.00.
        val requiredMemory = if (filePath == null || pageCount == 0 || convertedPageCount == 0 || convertedPageCount < pageCount) {
            0f
        } else {
            val fileSizeMb = File(filePath!!).length() / (1024f * 1024f)
            BigDecimal((20 + fileSizeMb * pageCount / convertedPageCount).toDouble())
                .setScale(2, RoundingMode.HALF_UP).toFloat()
        }


        Limits.value

        return Pair(availableMemory, requiredMemory)
    }

    fun showConvertProcessDialog() {
        convertProcessDialog.apply {
            var progress = 0
            // With no pages the dialog is marked completed immediately; within a second of
            // startTime the shown value becomes maxProgress - 1.
            if (maxProgress == 0) {
                completed = true
                if (System.currentTimeMillis() - startTime < 1000) {
                    progress = maxProgress - 1
                }
            }
            updateProgress(progress)
            show()
        }
    }

    fun showConfirmDialog(flag: Boolean, callback: () -> Unit) {
        

        if (loadingDialog == null) {
            loadingDialog = QuitConvertDialog(this)
        }

        // The dialog is created once and reused; while it is showing, further calls neither
        // replace its callback nor report again.
        loadingDialog?.takeIf { !it.isShowing }?.apply {
            this.callback = ConfirmCallback(flag, callback)
            show()

            val eventPrefix = StringDecoder.decode("", "")
            val eventType = if (flag) StringDecoder.decode("", "") else StringDecoder.decode("", "")
            EventTracker.report(eventPrefix + eventType)
        }
    }

    fun showOptionsDialog() {
        // OptionSelectCallback writes the user's choice into this holder and reads it on confirm;
        // it starts at the default shown here.
        val selectedOption = Ref.ObjectRef<String>().apply {
            element = StringDecoder.decode("", "")
        }

        OptionDialog(
            activity = this,
            title = resources.getString(R.string.str0105),
            options = arrayListOf(StringDecoder.decode("", ""), StringDecoder.decode("", "")),
            defaultSelection = selectedOption.element
        ).apply {
            callback = OptionSelectCallback(selectedOption, this@PDF2ImgConvertBaseActivity)
            

            show()
        }
    }

    final override fun onError(t: Throwable) {
        val context = this

        

        LogFileHelper.logToFile(context, t.message ?: StringDecoder.decode("", ""))

        convertProcessDialog.dismiss()

        if (errorDialog == null) {
            errorDialog = ErrorDialog(activity = this).apply {
                callback = NoOpCallback()
                
            }
        }

        val isMatchingIoError = t is IOException && t.message?.contains(StringDecoder.decode("", "")) == true
        // A matching IOException gets its own message dialog and returns early, so the generic
        // error dialog is skipped.
        if (isMatchingIoError) {
            MessageDialog(
                activity = this,
                title = StringDecoder.decode("", ""),
                message = StringDecoder.decode("", "")
            ).show()
            EventTracker.report(StringDecoder.decode("", ""))
            return
        }

        // Out-of-memory failures get a different message and event from all other errors.
        val message = if (t is OutOfMemoryError) {
            EventTracker.report(StringDecoder.decode("", ""))
            resources.getString(R.string.str0089)
        } else {
            EventTracker.report(StringDecoder.decode("", ""))
            resources.getString(R.string.str008a)
        }

        errorDialog?.apply {
            
            // Both the stored message and the visible text view are updated, so a reused dialog
            // shows the new text.
            this.message = message
            messageView?.text = message
        }

        errorDialog?.show()
    }

    final override fun onProgress(progress: Int, total: Int) {
        var current = progress
        // On the final page the dialog is marked completed. Within 1000 ms of startTime the shown
        // value stays one below the maximum; for example, maxProgress 5 reached at 600 ms shows 4.
        if (progress == convertProcessDialog.maxProgress) {
            convertProcessDialog.completed = true
            if (System.currentTimeMillis() - convertProcessDialog.startTime < 1000) {
                current = convertProcessDialog.maxProgress - 1
            }
        }

        convertProcessDialog.updateProgress(current)

        

        Limits.value
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any running conversion and clears the listener, so the converter stops calling
        // back into this activity.
        converter?.apply {
            cancel()
            listener = null
        }
    }

    private var paused = false
    private var resumePending = false

    final override fun onResume() {
        paused = false
        super.onResume()
        // A pending resume is consumed once and posted to the main looper as ResumeTask after
        // super.onResume has run.
        if (resumePending) {
            resumePending = false
            mainHandler.post(ResumeTask(this))
        }
    }

    final override fun onPause() {
        paused = true
        super.onPause()
    }

    final override fun onConvertFinish(imageCount: Int, filePath: String) {
        

        convertProcessDialog.tryDismiss()

        // Nothing is recorded when the output file is missing.
        if (!File(filePath).exists()) return

        launch {
            // The result is added before ConvertFinishTask is posted, so the task finds it in
            // getResultItems.
            getResultItems().add(ConvertResult(filePath, imageCount))
            mainHandler.post(ConvertFinishTask(this@PDF2ImgConvertBaseActivity))
        }
    }

    companion object {
        @JvmField
        val PATH_EXTRA = StringDecoder.decode("", "")
        @JvmField
        val PASSWORD_EXTRA = StringDecoder.decode("", "")
    }
}
