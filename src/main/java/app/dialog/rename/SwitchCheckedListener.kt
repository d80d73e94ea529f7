package app.dialog.rename

import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import adsettings.AdSettings
import prefs.PreferenceStore

/**
 * Shared CompoundButton change handler for the debug switches
 * (DebugIapActivity toggles, type == 0; DebugAdActivity toggles, any other type).
 *
 * - type == 0: stores the checked state as a boolean preference under [SettingsStore.IAP_DEBUG_KEY].
 * - otherwise: sets the switch flag in the ad config JSON and writes the JSON back under
 *   [AdSettings.CONFIG_KEY].
 */
class SwitchCheckedListener(
    private val activity: AppCompatActivity,
    private val type: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (type == 0) {
            PreferenceStore.putBoolean(
                PreferenceStore.getInstance(SettingsStore.getInstance(activity).appContext),
                SettingsStore.IAP_DEBUG_KEY,
                isChecked,
            )
        } else {
            val store = AdSettings.getInstance(activity)
            try {
                val json = store.configJson()
                json.put(AdSettings.SWITCH_KEY, if (isChecked) 1 else 0)
                val preferences = PreferenceStore.getInstance(store.appContext)
                val key = AdSettings.CONFIG_KEY
                val content = json.toString()
                preferences.putString(key, content, false)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
