package screen

import android.app.Activity
import android.view.WindowManager

/** The screen's layout facts the popups place themselves by. */
class ScreenHelper {
    /** The status bar's height, read once a screen is there. */
    var statusBarHeight: Int = 0

    fun prepare(activity: Activity) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (id > 0) statusBarHeight = activity.resources.getDimensionPixelSize(id)
    }

    companion object {
        @JvmStatic
        val instance = ScreenHelper()

        @JvmStatic
        fun isFullScreen(activity: Activity): Boolean =
            activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
    }
}
