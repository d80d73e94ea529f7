package rate

import android.content.Context
import prefs.PreferenceStore

/** Counts what the person does that may lead to the rate prompt; the prompt itself is not in this build. */
class RateManager private constructor(val context: Context) {

    /** A file was shared from the viewer. */
    fun onShare() {
        val store = PreferenceStore.getInstance(context)
        store.putInt(KEY_SHARE_COUNT, store.getInt(KEY_SHARE_COUNT, 0) + 1)
    }

    companion object {
        const val KEY_SHARE_COUNT = "rate_share_count"

        @Volatile
        private var instance: RateManager? = null

        @JvmStatic
        fun getInstance(context: Context): RateManager =
            instance ?: synchronized(this) { instance ?: RateManager(context.applicationContext).also { instance = it } }
    }
}
