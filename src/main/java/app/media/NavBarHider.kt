package app.media

import android.os.Build
import android.view.WindowInsetsController
import androidx.annotation.RequiresApi

/** Light navigation-bar buttons, for a dark bar (Android 11 and later). */
@RequiresApi(Build.VERSION_CODES.R)
object NavBarHider {
    @JvmStatic
    fun clearLightNavigationBars(controller: WindowInsetsController) {
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
    }

    @JvmStatic
    fun hide(controller: WindowInsetsController) = clearLightNavigationBars(controller)
}
