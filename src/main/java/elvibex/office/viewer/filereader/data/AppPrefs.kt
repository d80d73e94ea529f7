package elvibex.office.viewer.filereader.data

import android.content.Context

/**
 * The app's settings and the keys they are stored under (in prefs.PreferenceStore).
 */
class AppPrefs private constructor(val context: Context) {

    companion object {
        /** Set once the first MediaStore query of the file index has run. */
        const val KEY_MEDIA_STORE_QUERIED = "media_store_queried"

        @Volatile
        private var instance: AppPrefs? = null

        @JvmStatic
        fun getInstance(context: Context): AppPrefs =
            instance ?: synchronized(this) {
                instance ?: AppPrefs(context.applicationContext).also { instance = it }
            }
    }
}
