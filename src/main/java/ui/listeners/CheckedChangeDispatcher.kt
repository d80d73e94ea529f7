package ui.listeners

import elvibex.office.viewer.filereader.base.DebugAdActivity
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import android.view.KeyEvent
import android.widget.CompoundButton
import ads.AdConfig
import com.google.android.material.chip.Chip
import prefs.PreferenceStore

class CheckedChangeDispatcher(val target: KeyEvent.Callback, val type: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (type) {
            0 -> {
                val candidate = target as Chip
                val selection = candidate.j
                if (selection != null) {
                    val group = (selection as Lb.a_2).a
                    val needToInvalidate =
                        if (isChecked) {
                            group.a(candidate)
                        } else {
                            group.e(candidate, group.e)
                        }
                    if (needToInvalidate) {
                        group.d()
                    }
                }
                candidate.i?.onCheckedChanged(button, isChecked)
            }
            1 -> {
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
