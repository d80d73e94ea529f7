/*
 * Shows a progress dialog, which cannot be cancelled, for a PDF-to-image conversion, with a count
 * out of maxCount on a progress bar. Callers set maxCount before the first show, because onCreate
 * copies it into the bar's max and the end label only once. updateProgress then moves the bar and
 * the start label. tryDismiss keeps the dialog up for at least one second after show and can fill
 * the bar first, and back presses go to the hosting activity.
 */
package elvibex.office.viewer.filereader.convert.dialog

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertBaseActivity
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import host.ConvertHost
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Pdf2ImgConvertProcessDialog(context: PDF2ImgConvertBaseActivity) : Dialog(context, R.style.IPCenterDialog) {
    val host : Context = context
    var countStartView: AppCompatTextView? = null
    var countEndView: AppCompatTextView? = null
    var progressBar: ProgressBar? =null
    val canCancel: Boolean = false
    val cancelOnTouchOutside: Boolean = false
    /**
     * Starts at construction time and is reset in show, so tryDismiss measures from the latest
     * showing.
     */
    var showTime: Long =  System.currentTimeMillis()
    /**
     * When true, tryDismiss sets the count to maxCount just before closing.
     */
    var fillOnDismiss: Boolean = false
    var maxCount: Int = 100
    // the names the convert screens use for the same fields
    var maxProgress by ::maxCount
    var completed by ::fillOnDismiss
    var startTime by ::showTime
    val endCountText get() = countEndView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ip_dialog_pdf2img_convert_process)
        setCancelable(canCancel)
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        window?.apply {
            setGravity(Gravity.CENTER)
            var attributes: WindowManager.LayoutParams = attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            this.attributes = attributes
        }
        countStartView = findViewById(R.id.countTvStart)
        countEndView = findViewById(R.id.countTvEnd)
        progressBar = findViewById(R.id.progressBar)
        // Read only here, so changing maxCount after the first show does not update the bar or the
        // end label.
        progressBar?.max = maxCount
        countEndView?.text = maxCount.toString()
    }

    fun updateProgress(progress : Int) {
        countStartView?.text = progress.toString()
        // ProgressBar clamps values above its max, but the start label shows the raw number.
        progressBar?.progress = progress
    }

    // keeps the dialog on screen for at least one second before dismissing it
    fun tryDismiss() {
        // Called 400 ms after show, it waits 600 ms in the host's coroutine scope before closing,
        // and called after 1500 ms it closes at once. If the host is not a ConvertHost, the
        // delayed branch does nothing.
        var lastDuration: Long = System.currentTimeMillis() - showTime
        if (lastDuration < 1000) {
            (host as? ConvertHost)?.launch {
                delay(1000 - lastDuration)
                if (fillOnDismiss) {
                    updateProgress(maxCount)
                }
                dismiss()
            }
        } else {
            if (fillOnDismiss) {
                updateProgress(maxCount)
            }
            dismiss()
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back is forwarded to the activity instead of closing the dialog.
     */
    override fun onBackPressed() {
        (host as? Activity)?.onBackPressed()
    }

    override fun show() {
        try {
            super.show()
            // Reset only after super.show succeeds.
            showTime = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
