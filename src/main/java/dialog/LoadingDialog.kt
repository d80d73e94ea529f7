package dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.base.ActionDialogFragment
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.view.FakeLoadingProgressBar
import lib.common.base.activity.BaseActivity

/**
 * The wait for the file index: a bar that runs on its own over [delayMs] (0: the bar's own time) and,
 * at each step, asks its screen to close it once the index has loaded ([BaseActivity.completeLoading]).
 */
class LoadingDialog : ActionDialogFragment() {

    var delayMs = 0L

    var progressBar: FakeLoadingProgressBar? = null

    override fun getLayoutResId(): Int = R.layout.dialog_file_loading

    override fun bindViews(view: View, activity: FragmentActivity) {
        isCancelable = false
        progressBar = view.findViewById<FakeLoadingProgressBar>(R.id.loading_progress_bar).also {
            it.setPlanTime(delayMs)
            it.setOnProgressListener { (activity as? BaseActivity)?.completeLoading() }
        }
    }

    fun show(fragmentManager: FragmentManager) = showFragment(fragmentManager)

    fun close() = dismissAllowingStateLoss()
}
