package C0

import android.content.Context

/** Counts what the user did with the app's files (shares); ready once a file has been shared. */
class UsagePrefs private constructor(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("usage", Context.MODE_PRIVATE)

    fun isReady(): Boolean = prefs.getInt("shared", 0) > 0

    fun onShared() {
        prefs.edit().putInt("shared", prefs.getInt("shared", 0) + 1).apply()
    }

    companion object {
        @Volatile
        private var instance: UsagePrefs? = null

        fun getInstance(context: Context): UsagePrefs = instance ?: synchronized(this) {
            instance ?: UsagePrefs(context).also { instance = it }
        }
    }
}
