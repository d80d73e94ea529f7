package app.click

import android.view.View
import app.dialog2.ThemeSelectorView
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.main.setting.ThemeChangeLogger

/** Click listener that runs one of several handlers, picked by [kind], on [target]. */
class DialogClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            13 -> {
                // The theme dialog's confirm: store both choices, then let the caller apply them
                val dialog = target as ThemeSelectorView
                val settings = AppPrefs.getInstance(dialog.context)
                ThemeChangeLogger(settings.viewerMode.value, dialog.themeMode.value)
                settings.viewerMode = dialog.themeMode
                settings.layoutMode = dialog.contrastMode
                dialog.dismiss()
                dialog.callback.onSelect()
            }
        }
    }
}
