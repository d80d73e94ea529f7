package tasks

import android.view.View
import elvibex.office.viewer.filereader.viewer.BaseViewerActivity

/** The viewer's delayed steps: [type] 1 hides the zoom percentage. */
class ZoomTask(val activity: BaseViewerActivity, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            1 -> activity.zoomToastView?.visibility = View.GONE
        }
    }
}

/** The viewer's delayed steps: [type] 1 hides the viewer's own toast. */
class ToastTask(val activity: BaseViewerActivity, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            1 -> activity.toastLayout?.visibility = View.GONE
        }
    }
}

/** The viewer's delayed steps: [type] 1, a tap on the document, enters or leaves full screen. */
class DelayTask(val activity: BaseViewerActivity, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            1 -> if (!activity.isFinishing) activity.setFullScreen(!activity.toolbarHidden)
        }
    }
}
