package bars

import android.app.Activity
import androidx.core.view.WindowInsetsControllerCompat

object SystemBarStyler {
    /** Colours the navigation bar, its icons dark on a light theme and light on a dark one. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun apply(activity: Activity, color: Int, isDark: Boolean) {
        val window = activity.window ?: return
        window.navigationBarColor = color
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = !isDark
    }
}
