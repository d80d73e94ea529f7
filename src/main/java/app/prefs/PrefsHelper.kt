/*
 * Reads int preferences from the app's default file or from a named one.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's default preferences, or a named file of them. */
object PrefsHelper {
    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * A null name reads the default file, the same one getPrefs opens, and a missing key gives
     * defaultValue.
     */
    @JvmStatic
    fun getInt(context: Context, name: String?, key: String, defaultValue: Int): Int =
        (if (name == null) getPrefs(context) else context.getSharedPreferences(name, Context.MODE_PRIVATE)).getInt(key, defaultValue)
}
