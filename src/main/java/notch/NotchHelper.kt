package notch

import android.app.Activity

/** Whether the screen has a cutout (a notch) at its top, read once from the window's insets. */
object NotchHelper {
    private var notch: Boolean? = null

    @JvmStatic
    fun init(activity: Activity) {
        if (notch != null) return
        val insets = activity.window?.decorView?.rootWindowInsets ?: return
        notch = insets.displayCutout != null
    }

    @JvmStatic
    fun hasNotch(activity: Activity): Boolean {
        init(activity)
        return notch == true
    }
}
