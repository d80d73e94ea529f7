package app.window

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.editlog.SystemBarUtils

/**
 * The host's window styled once a dialog is bound (`app/dialog/rename/RenameDialogFragment`, which also names it
 * `app.theme.ThemeStyler`): its bar icons set for the theme in use.
 */
object WindowStyler {
    fun apply(activity: Activity) {
        if (activity is AppCompatActivity) SystemBarUtils.updateSystemBarIcons(activity)
    }
}
