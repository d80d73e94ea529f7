package elvibex.office.viewer.filereader.utils

import android.app.Activity
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** The viewer's system bars: hidden in full screen, the navigation bar hidden in immersive mode. */
object SystemBarUtils {

    @JvmStatic
    fun hideNavigationBar(window: Window, hide: Boolean) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (hide) controller.hide(WindowInsetsCompat.Type.navigationBars())
        else controller.show(WindowInsetsCompat.Type.navigationBars())
    }

    /** Full screen hides the status bar (and, in [immersive] mode, the navigation bar); a notched screen keeps its cutout. */
    @JvmStatic
    fun setFullScreen(activity: Activity, fullScreen: Boolean, hasNotch: Boolean, immersive: Boolean) {
        val window = activity.window ?: return
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        val types = if (immersive) WindowInsetsCompat.Type.systemBars() else WindowInsetsCompat.Type.statusBars()
        if (hasNotch) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = if (fullScreen) WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                else WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            }
        }
        if (fullScreen) controller.hide(types) else controller.show(types)
    }
}
