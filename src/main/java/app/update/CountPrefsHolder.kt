package app.update

import android.content.Context
import prefs.PreferenceStore

/** The user count the update dialog showed last, so the next one shows more. */
class CountPrefsHolder private constructor(private val context: Context) {
    fun getLastCount(): Int = PreferenceStore.getInstance(context).getInt(KEY, 0)

    fun saveLastCount(count: Int) = PreferenceStore.getInstance(context).putInt(KEY, count)

    companion object {
        private const val KEY = "upgrade_last_count"
        private var instance: CountPrefsHolder? = null

        fun getInstance(context: Context): CountPrefsHolder =
            instance ?: CountPrefsHolder(context.applicationContext).also { instance = it }
    }
}
