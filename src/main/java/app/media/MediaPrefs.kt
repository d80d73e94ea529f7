package app.media

import android.content.Context
import prefs.PreferenceStore

/** The compare guide's first-start flag, as `app/click/ClickDispatcher`'s branch 8 reads and stores it. */
class MediaPrefs private constructor(val context: Context) {
    var firstStartCompare = PreferenceStore.getInstance(context).getBoolean(KEY_FIRST_START_COMPARE, true)

    companion object {
        const val KEY_FIRST_START_COMPARE = "first_start_compare"

        @Volatile
        private var instance: MediaPrefs? = null

        fun getInstance(context: Context): MediaPrefs =
            instance ?: synchronized(this) { instance ?: MediaPrefs(context.applicationContext).also { instance = it } }
    }
}
