package theme

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import elvibex.office.viewer.filereader.data.AppPrefs

object ThemeHelper {
    /** Whether pages open dark, under the name `CallbackDispatcher` 9 uses ([isDarkMode]). */
    @JvmStatic
    fun resolveStyle(context: Context): Boolean = isDarkMode(context)

    /** The helper, as callers that take it as an instance name it. */
    val instance: ThemeHelper get() = this

    @JvmStatic
    fun getInstance(context: Context): ThemeHelper = this

    /** The helper, as `app/sheet/ActionSheetDialog` names it before it [initialize]s the theme. */
    val loader: ThemeHelper get() = this

    fun initialize(context: Context) = init(context)

    /** True when the screen is shown in the night (dark) theme. */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun isDarkTheme(context: Context): Boolean = isDarkMode(context)

    /** The theme a page is shown in: true for the dark one (the premium page's `dark`). */
    @JvmStatic
    fun currentTheme(context: Context): Boolean = isDarkMode(context)

    /** Whether the home colours its header as the list scrolls (the light look). */
    @JvmStatic
    fun useColoredHeader(context: Context): Boolean = !isDarkMode(context)

    /**
     * Puts the stored theme choice in force before the theme is read, where nothing did yet (the app's start and
     * the theme dialog do): applied again it would make every open screen anew while one is being made.
     */
    @JvmStatic
    fun init(context: Context) {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
            AppCompatDelegate.setDefaultNightMode(AppPrefs.getInstance(context).viewerMode.nightMode)
    }
}
