/*
 * Routes a CompoundButton checked change by type code. Code 0 forwards the change to a Chip's two
 * private listener fields, read by reflection. Code 1 saves the checked state under the debug
 * switch key in the DebugBusinessActivity's settings store. Any other code saves it under the
 * ad-settings debug key for the DebugAdActivity. The target is cast per code, so a mismatched
 * target throws ClassCastException.
 */
package ui.listeners

import androidx.appcompat.app.a.DebugAdActivity
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import android.view.KeyEvent
import android.widget.CompoundButton
import adsettings.AdSettings as AdConfig
import com.google.android.material.chip.Chip
import com.google.android.material.internal.MaterialCheckable
import prefs.PreferenceStore

class CheckedChangeDispatcher(val target: KeyEvent.Callback, val type: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (type) {
            0 -> {
                val candidate = target as Chip
                // The internal listener runs first and receives the chip itself, while the public
                // listener afterwards receives the button argument. Either field name not existing
                // on Chip throws NoSuchFieldException.
                val selection = Chip::class.java.getDeclaredField("onCheckedChangeListenerInternal").apply { isAccessible = true }.get(candidate)
                if (selection != null) {
                    @Suppress("UNCHECKED_CAST")
                    (selection as MaterialCheckable.OnCheckedChangeListener<Chip>).onCheckedChanged(candidate, isChecked)
                }
                (Chip::class.java.getDeclaredField("onCheckedChangeListener").apply { isAccessible = true }.get(candidate)
                    as CompoundButton.OnCheckedChangeListener?)?.onCheckedChanged(button, isChecked)
            }
            1 -> {
                // Each change writes straight to the named store, so the saved value always
                // follows the latest toggle.
                PreferenceStore.putBoolean(
                    PreferenceStore.from(SettingsStore.get(target as DebugBusinessActivity).storeName),
                    SettingsStore.debugSwitchKey,
                    isChecked
                )
            }
            else -> {
                PreferenceStore.putBoolean(
                    PreferenceStore.from(AdConfig.getPrefs(target as DebugAdActivity).storeName),
                    AdConfig.debugSwitchKey,
                    isChecked
                )
            }
        }
    }
}
