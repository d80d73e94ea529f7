/*
 * Remembers whether the adjust screen's save tip was shown, reading the stored flag once and
 * keeping it in one app-wide instance.
 */
package guide

import android.content.Context
import prefs.PreferenceStore

/** Whether the adjust screen's save tip has been shown. */
class AdjustGuidePrefs private constructor(val context: Context) {
    /**
     * Null until the first read; after that, reads come from here and not from the store.
     */
    var guideShown: Boolean? = null

    fun hasShownGuide(): Boolean =
        guideShown ?: PreferenceStore.getInstance(context).getBoolean(KEY_GUIDE_SHOWN, false).also { guideShown = it }

    companion object {
        const val KEY_GUIDE_SHOWN = "adjust_guide_shown"

        @Volatile
        private var instance: AdjustGuidePrefs? = null

        /**
         * Checked again under the lock so two threads make only one instance; it keeps the
         * application context, not the caller's.
         */
        @JvmStatic
        fun getInstance(context: Context): AdjustGuidePrefs =
            instance ?: synchronized(this) { instance ?: AdjustGuidePrefs(context.applicationContext).also { instance = it } }
    }
}
