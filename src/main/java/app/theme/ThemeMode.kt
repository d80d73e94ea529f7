package app.theme

import androidx.appcompat.app.AppCompatDelegate

/** The app's theme as the theme dialog offers it: [LIGHT] follows the system (the default), [DARK] on, [NONE] off. */
enum class ThemeMode(val value: Int, val nightMode: Int) {
    LIGHT(0, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    DARK(1, AppCompatDelegate.MODE_NIGHT_YES),
    NONE(2, AppCompatDelegate.MODE_NIGHT_NO)
}
