package app.home

import android.view.View
import android.view.ViewGroup
import elvibex.office.viewer.filereader.data.AppPrefs
import prefs.PreferenceStore

/**
 * Clicks of the home screen's helpers. Kind 1: the home banner's close hides it until the hint's next
 * turn; kind 2: the action toast's link runs its action and closes the toast.
 */
class ActionClickListener(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any? = null,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val home = first as HomeFragment
                val context = home.context ?: return
                val now = System.currentTimeMillis()
                AppPrefs.getInstance(context).lastHintTime = now
                PreferenceStore.getInstance(context).putLong(AppPrefs.KEY_LAST_HINT_TIME, now)
                home.bannerView?.visibility = View.GONE
                home.bannerClose?.visibility = View.GONE
            }
            2 -> {
                val toastView = first as View
                @Suppress("UNCHECKED_CAST")
                (second as () -> Unit).invoke()
                (toastView.parent as? ViewGroup)?.removeView(toastView)
            }
        }
    }
}
