/*
 * Shows a centered, full-width dialog with a numeric label and a progress bar for image-to-PDF
 * conversion. show records showTime only when showing succeeds, and tryDismiss measures against it
 * so the dialog stays up at least one second, deferring the dismissal through a coroutine on the
 * hosting context when needed. Setting completed beforehand makes the last display read 100.
 * Failures in show and dismiss are printed rather than thrown.
 */
package elvibex.office.viewer.filereader.convert.dialog

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.Img2PDFConvertActivity
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import host.ConvertHost

class ConvertProcessDialog(
    activity: Img2PDFConvertActivity,
    private val cancelable: Boolean = false,
    private val canceledOnTouchOutside: Boolean = false
) : Dialog(activity, R.style.IPCenterDialog) {

    private val context: Context = activity

    var progressText: AppCompatTextView? = null
    var progressBar: ProgressBar? = null
    var completed = false


    /**
     * Starts at construction time and is reset on each successful show.
     */
    var showTime: Long = System.currentTimeMillis()


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ip_dialog_convert_process)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        val window: Window? = getWindow()
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val layoutParams = window.getAttributes()
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setAttributes(layoutParams)
        }

        progressText = findViewById(R.id.progressTv)
        progressBar = findViewById(R.id.progressBar)
    }

    fun setProgress(progress : Int) {
        progressText?.text = progress.toString() + ""
        progressBar?.progress = progress
    }

    // dismisses only after the dialog has been shown for at least one second
    fun tryDismiss() {
        val minShowTime = 1000
        // If the dialog was shown 300 ms ago, it is dismissed after a further delay of 700 ms.
        val restShowTime = System.currentTimeMillis() - showTime

        if (restShowTime >= minShowTime) {
            if (completed) {
                setProgress(100)
            }
            dismiss()
            return
        }

        // When the context is not a ConvertHost, an early call does nothing and the dialog stays
        // open.
        if (context is ConvertHost) {
            context.launch {
                delay(minShowTime.toLong() - restShowTime)
                if (completed) {
                    setProgress(100)
                }
                dismiss()
            }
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
     * The dialog does not handle back itself. The press goes to the activity, and nothing happens
     * if the context is not an Activity.
     */
    override fun onBackPressed() {
        val activity: Activity? = context as? Activity
        activity?.onBackPressed()
    }

    override fun show() {
        try {
            super.show()
            showTime = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
