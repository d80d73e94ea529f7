package elvibex.office.viewer.filereader.utils.debug

import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import app.dialog.rename.BottomProgressListener
import app.dialog.rename.TopProgressListener
import app.dialog2.FileNameDialog
import app.home.ClickHandler
import app.listeners.ClickDispatcher
import app.ui.handlers.SwitchClickListener
import com.airbnb.lottie.LottieAnimationView
import elvibex.office.viewer.filereader.R
import ui.dialog.ProgressDialog
import kotlin.jvm.internal.Ref

/**
 * The dialogs' test screen: the progress dialog run by an animation (from the top or the bottom button), and the
 * info dialog and the alerts of the unsupported cases, one after the other (app/home/ClickHandler 1).
 */
class TestDialogActivity : AppCompatActivity() {
    @JvmField var topProgressHandler: ProgressDialog? = null
    @JvmField var bottomProgressHandler: ProgressDialog? = null
    @JvmField var infoDialog: Dialog? = null
    private val alertCount = Ref.IntRef()

    /** The rename dialog's listener (app/dialog/rename/RenameDialogFragment). */
    interface RenameListener : FileNameDialog.OnNameConfirmListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_dialog)
        findViewById<View>(R.id.btn_progress_top).setOnClickListener(ClickDispatcher(6, this))
        findViewById<View>(R.id.btn_progress_bottom).setOnClickListener(SwitchClickListener(5, this))
        findViewById<View>(R.id.btn_alert).setOnClickListener(ClickHandler(1, alertCount, this))
    }

    /** Test dialog [type]: 4 the progress dialog of the bottom button, any other the top one's. */
    fun showTestDialog(type: Int) {
        val dialog = ProgressDialog(this)
        dialog.show()
        startProgress(type, dialog)
    }

    /** Activity.showDialog's dialogs (app/ui/handlers/SwitchClickListener 5 shows 4): the progress dialog. */
    @Deprecated("Activity's managed dialogs")
    override fun onCreateDialog(id: Int): Dialog = ProgressDialog(this)

    @Deprecated("Activity's managed dialogs")
    override fun onPrepareDialog(id: Int, dialog: Dialog) = startProgress(id, dialog as ProgressDialog)

    private fun startProgress(type: Int, dialog: ProgressDialog) {
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(3000L)
        if (type == 4) {
            bottomProgressHandler = dialog
            animator.addUpdateListener(BottomProgressListener(this))
        } else {
            topProgressHandler = dialog
            animator.addUpdateListener(TopProgressListener(this))
        }
        animator.start()
    }

    companion object {
        /** The conversion demo's progress text at [progress] percent. */
        @JvmStatic
        fun showConvertProgress(text: Ref.ObjectRef<AppCompatTextView?>, activity: TestDialogActivity, progress: Int) {
            text.element?.text = activity.getString(R.string.test_convert_progress, "$progress%")
        }

        /** Hides the conversion demo's progress and stops its animation. */
        @JvmStatic
        fun hideConvertViews(progressView: Ref.ObjectRef<View?>, animView: Ref.ObjectRef<LottieAnimationView?>) {
            animView.element?.cancelAnimation()
            animView.element?.visibility = View.GONE
            progressView.element?.visibility = View.GONE
        }
    }
}
