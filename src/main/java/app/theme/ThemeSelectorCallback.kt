package app.theme

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import app.dialog2.ThemeSelectorView
import elvibex.office.viewer.filereader.data.AppPrefs

/** Applies the theme the dialog stored: the app's night mode, which redraws the open screens. */
class ThemeSelectorCallback(val activity: Activity) : ThemeSelectorView.OnSelectListener {

    override fun onSelect() {
        AppCompatDelegate.setDefaultNightMode(AppPrefs.getInstance(activity).viewerMode.nightMode)
    }
}
