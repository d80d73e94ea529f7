/*
 * Toggles navigation bar appearance on the activity's window. When hidden is true, API 30+ hands
 * the insets controller to NavBarShower.show, and API 26–29 set the light navigation bar flag.
 * When false, API 30+ uses NavBarHider.hide, and API 26–29 clear that flag. Below API 26 the
 * visibility is reassigned unchanged, and a null window makes the call a no-op.
 */
package app.editlog

import android.app.Activity
import android.os.Build
import android.view.View
import app.media.NavBarHider
import app.media.NavBarShower

fun Activity.setSystemBarsHidden(hidden: Boolean) {
    if (hidden) {
        window?.let { w ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                w.decorView.windowInsetsController?.let { NavBarShower.show(it) }
            } else {
                val decor = w.decorView
                decor.systemUiVisibility =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    } else decor.systemUiVisibility
            }
        }
    } else {
        window?.let { w ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val decor = w.decorView
                decor.systemUiVisibility =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    } else decor.systemUiVisibility
            } else {
                w.decorView.windowInsetsController?.let { NavBarHider.hide(it) }
            }
        }
    }
}
