package elvibex.office.viewer.filereader.viewer

import android.view.View
import android.widget.Toast
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity

/** [type] 0: hides the file name shown over the document. */
class TitleTask(val activity: BaseViewerActivity, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> activity.fileNameView?.visibility = View.GONE
        }
    }
}

/** [type] 0: the loading bar, held at half way, runs to its end. */
class ProgressTask(val activity: BaseViewerActivity, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> activity.loadingProgressBar?.finish()
        }
    }
}

/** [type] 0: the document takes night colours. */
class InvertColorTask(val activity: BaseViewerActivity, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> (activity as? WPSViewerActivity)?.applyNightColors(true)
        }
    }
}

/** [type] 0: the document takes its own colours again. */
class NormalColorTask(val activity: BaseViewerActivity, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> (activity as? WPSViewerActivity)?.applyNightColors(false)
        }
    }
}

/** Once the viewer has closed on a file moved to the recycle bin, says where the file went. */
class ViewerRunnable : Runnable {
    override fun run() {
        val context = ProApplication.getInstance() ?: return
        Toast.makeText(context, R.string.main_recycle_done, Toast.LENGTH_SHORT).show()
    }
}
