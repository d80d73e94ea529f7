/*
 * Shows a non-cancelable progress dialog with a FakeLoadingProgressBar and a text label.
 * onViewCreated binds both views and resets the bar to 0 with no planned time. It routes bar
 * updates through a ProgressCallback and key events through a DialogKeyListener. If completed was
 * set before the view existed, the bar jumps straight to 100. ViewerRunnable then follows after
 * 200 ms.
 */
package elvibex.office.viewer.filereader.viewer.dialog

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.pages.ViewerRunnable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import elvibex.office.viewer.filereader.view.FakeLoadingProgressBar
import i0.ProgressCallback

class LoadingDialog : o9.BaseDialog() {

    interface LoadingCloseListener {
        fun onClose()
    }

    var progressBar: FakeLoadingProgressBar? = null
    var progressText: AppCompatTextView? = null
    /**
     * Setting this before the view is created makes onViewCreated show a finished bar at once.
     */
    var completed: Boolean = false
    var closeListener: LoadingCloseListener? = null
    var progressListener: (Int) -> Unit = {}

    override fun getLayoutRes(): Int = R.layout.dialog_loading

    override fun getWidthRatio(): Float = 0.792f

    override fun onViewCreated(fragmentActivity: FragmentActivity, view: View) {
        isCancelable = false

        progressBar = view.findViewById(R.id.loading_progress_bar)
        progressText = view.findViewById(R.id.tv_progress)

        progressBar?.progress = 0
        progressBar?.planTime = 0L
        progressText?.text = fragmentActivity.getString(R.string.str0138, StringDecoder.decode("", ""))

        progressBar?.setOnProgressListener(ProgressCallback(this, fragmentActivity))

        // The bar goes to 100, reports 100 to its own listener and redraws. ViewerRunnable with 1
        // is posted 200 ms later.
        if (completed) {
            completed = true
            progressBar?.let { pb ->
                pb.progress = 100
                pb.progressListener?.onProgress(100)
                pb.invalidate()
            }
            progressBar?.postDelayed(ViewerRunnable(this, 1), 200L)
        }

        dialog?.setOnKeyListener(DialogKeyListener(this))
    }

    companion object {
        const val INITIAL_PROGRESS = 0
    }
}
