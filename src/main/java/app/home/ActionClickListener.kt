package app.home

import android.view.View
import android.view.ViewGroup

/** Clicks of the home screen's helpers. Kind 2: the action toast's link runs its action and closes the toast. */
class ActionClickListener(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> {
                val toastView = first as View
                @Suppress("UNCHECKED_CAST")
                (second as () -> Unit).invoke()
                (toastView.parent as? ViewGroup)?.removeView(toastView)
            }
        }
    }
}
