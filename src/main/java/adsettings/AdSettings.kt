package adsettings

import android.content.Context
import elvibex.office.viewer.filereader.base.ProApplication
import org.json.JSONObject
import prefs.PreferenceStore

/**
 * The ads' switches: no ad SDK is in the build (its stand-ins load nothing), so ads are off. The debug screens keep an
 * ad config of their own, a JSON object stored under [CONFIG_KEY].
 */
class AdSettings private constructor(private val context: Context?) {
    val appContext: Context get() = context ?: requireNotNull(ProApplication.getInstance())

    /** The context the settings are kept through, as ui/listeners/CheckedChangeDispatcher 2 names it. */
    val storeName: Context get() = appContext

    fun isEnabled(context: Context): Boolean = false

    fun isAlwaysOn(): Boolean = false

    fun configJson(): JSONObject =
        JSONObject(PreferenceStore.getInstance(appContext).getString(CONFIG_KEY).ifEmpty { "{}" })

    companion object {
        const val CONFIG_KEY = "ad_debug_config"
        const val SWITCH_KEY = "ad_debug_switch"
        /** [SWITCH_KEY] under the name ui/listeners/CheckedChangeDispatcher 2 gives it. */
        const val debugSwitchKey = SWITCH_KEY
        const val debugValueKey = "ad_debug_pages"
        /** The other debug screen's number, as app/dialog/ClickHandler 5 stores it. */
        const val KEY = "ad_debug_number"

        private val instance = AdSettings(null)

        @JvmStatic
        fun getInstance(): AdSettings = instance

        @JvmStatic
        fun getInstance(context: Context): AdSettings = AdSettings(context.applicationContext)

        fun getPrefs(context: Context): AdSettings = getInstance(context)
    }
}
