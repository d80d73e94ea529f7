// Stand-in for the ad library's preferences (an ad SDK, not rebuilt): its settings, in a preferences file of
// its own.
package sdk.ads.common.utils.prefs

import android.content.Context

class AppPrefs private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("ad_library", Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String): String = prefs.getString(key, defaultValue) ?: defaultValue
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    companion object {
        @Volatile
        private var instance: AppPrefs? = null

        fun getInstance(context: Context): AppPrefs =
            instance ?: synchronized(this) { instance ?: AppPrefs(context.applicationContext).also { instance = it } }
    }
}
