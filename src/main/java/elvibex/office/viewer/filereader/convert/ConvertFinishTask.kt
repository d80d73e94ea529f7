package elvibex.office.viewer.filereader.convert

import android.content.Intent

/**
 * The conversion has ended: once the progress dialog has had its second on screen, the success screen shows the
 * images in place of the convert screen.
 */
class ConvertFinishTask(private val activity: PDF2ImgConvertBaseActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        if (activity.convertProcessDialog.isShowing) {
            activity.mainHandler.postDelayed(this, 100L)
            return
        }
        activity.startActivity(Intent(activity, PDF2ImgConvertSuccessActivity::class.java))
        activity.finish()
    }
}

/** A result that came while the screen was away is shown once it is back. */
typealias ResumeTask = ConvertFinishTask
