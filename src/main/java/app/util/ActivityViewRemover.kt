package app.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Takes a toast's view off its Activity's screen when the toast's time is up (kinds 0 and 5, the
 * marks its callers give it), unless the Activity has gone meanwhile.
 */
class ActivityViewRemover(
    @JvmField val kind: Int,
    @JvmField val activity: Any?,
    @JvmField val view: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0, 5 -> {
                val host = activity as Activity
                if (host.isDestroyed || host.isFinishing) return
                val toastView = view as View
                (toastView.parent as? ViewGroup)?.removeView(toastView)
            }
        }
    }
}
