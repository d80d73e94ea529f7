package i0

import androidx.fragment.app.FragmentActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.view.FakeLoadingProgressBar
import elvibex.office.viewer.filereader.viewer.dialog.LoadingDialog

/** The loading dialog's bar moved: the percentage shows under it, and a full bar tells the dialog's listener. */
class ProgressCallback(val dialog: LoadingDialog, val activity: FragmentActivity) : FakeLoadingProgressBar.OnProgressListener {
    override fun onProgress(progress: Int) {
        val shown = progress.coerceAtMost(100)
        dialog.progressText?.text = activity.getString(R.string.str0138, "$shown%")
        if (progress >= 100) dialog.progressListener(100)
    }
}
