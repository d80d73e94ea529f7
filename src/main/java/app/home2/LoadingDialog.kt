/*
 * A non-cancelable loading dialog that drives a progress bar for a planned duration.
 * Factory.newInstance stores a positive plan time, bindViews sets up the bar and its listener, and
 * startProgress starts it. On dismiss, the shared PrefsHolder.isLoadingShown flag is cleared when
 * a callback is set.
 */
package app.home2

import elvibex.office.viewer.filereader.R

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.async.DelayedAction
import app.base.ActionDialogFragment
import app.layout.line.LoadingCallback
import app.download.PrefsHolder
import com.bt.producelib.views.FakeLoadingProgressBar

class LoadingDialog : ActionDialogFragment() {

    private var progressBar: FakeLoadingProgressBar? = null

    private var statusText: AppCompatTextView? = null

    var callback: LoadingCallback? = null

    private var planTime = 0L

    private var started = false

    override fun bindViews(view: View, fm: FragmentActivity) {
        isCancelable = false
        progressBar = view.findViewById(R.id.pb)
        statusText = view.findViewById(R.id.tv_status)
        progressBar?.setStartProgress(ZERO)
        progressBar?.setOnProgressListener(LoadingProgressListener(this, fm))
        // Fall back to three minutes when no plan time was given
        if (planTime != 0L) {
            progressBar?.setPlanTime(planTime)
        } else {
            progressBar?.setPlanTime(180000L)
        }
        // startProgress may run before bindViews, when progressBar is still null and its calls do
        // nothing; the started flag replays it once views exist.
        if (started) {
            startProgress()
        }
    }

    fun startProgress() {
        started = true
        progressBar?.startProgress()
        // The action is queued on the bar, so nothing is posted while the bar is unbound.
        progressBar?.postDelayed(DelayedAction(5, this), 200L)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_loading
    }

    override fun getHeightRatio(): Float {
        return 0.792f
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (callback != null) {
            PrefsHolder.isLoadingShown = false
        }
    }

    object Factory {
        fun newInstance(planTime: Long): LoadingDialog {
            val dialog = LoadingDialog()
            // Zero or negative values leave planTime at 0, so bindViews falls back to 180000 ms.
            if (planTime > 0) {
                dialog.planTime = planTime
            }
            return dialog
        }
    }

    companion object {
        const val ZERO: Int = 0
    }
}
