package theme

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import elvibex.office.viewer.filereader.data.AppPrefs

object ThemeHelper {
    /** The helper, as callers that take it as an instance name it. */
    val instance: ThemeHelper get() = this

    /** True when the screen is shown in the night (dark) theme. */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun isDarkTheme(context: Context): Boolean = isDarkMode(context)

    /** Puts the stored theme choice in force before the theme is read. */
    @JvmStatic
    fun init(context: Context) = AppCompatDelegate.setDefaultNightMode(AppPrefs.getInstance(context).viewerMode.nightMode)
}
