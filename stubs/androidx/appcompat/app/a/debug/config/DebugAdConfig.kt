// Stand-in for the ad library's debug configuration (an ad SDK, not rebuilt): debug mode, the networks each
// ad format asks (the library's network lists, kept as text), and whether a full-screen ad shows a loading
// screen; the values are read once from the library's preferences and kept.
package androidx.appcompat.app.a.debug.config

import android.content.Context
import sdk.ads.common.utils.prefs.AppPrefs

class DebugAdConfig private constructor(@JvmField val context: Context) {
    @JvmField var bannerConfig: String? = null
    @JvmField var cardConfig: String? = null
    @JvmField var fullConfig: String? = null
    @JvmField var rewardVideoConfig: String? = null
    @JvmField var fullScreenShowLoading: Boolean? = null

    fun isDebug(): Boolean = AppPrefs.getInstance(context).getBoolean(KEY_DEBUG, false)

    fun setDebug(debug: Boolean) = AppPrefs.getInstance(context).putBoolean(KEY_DEBUG, debug)

    /** Keeps a value under the library's [key] and lets the next read take it afresh. */
    fun save(key: String, value: String) {
        AppPrefs.getInstance(context).putString(key, value)
        bannerConfig = null; cardConfig = null; fullConfig = null; rewardVideoConfig = null
    }

    fun setFullScreenShowLoading(show: Boolean) {
        fullScreenShowLoading = show
        AppPrefs.getInstance(context).putBoolean("dpb_fsisl", show)
    }

    companion object {
        private const val KEY_DEBUG = "dpb_debug"

        @Volatile
        private var instance: DebugAdConfig? = null

        fun getInstance(context: Context): DebugAdConfig =
            instance ?: synchronized(this) { instance ?: DebugAdConfig(context.applicationContext).also { instance = it } }
    }
}
