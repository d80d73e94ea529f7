package app.dialog.rename

import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import android.content.DialogInterface
import strings.StringLookup
import prefs.PreferenceStore

/**
 * Confirm listener for the business selection dialog (DebugBusinessActivity). Joins the selected
 * items into one string and saves it under [SettingsStore.SELECTED_ITEMS_KEY].
 */
class SaveSelectionClickListener(
    private val helper: SettingsStore,
    private val selectedItems: Set<*>,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val separator = StringLookup.lookup("", "")
        val content = selectedItems.joinToString(separator)
        PreferenceStore.getInstance(helper.appContext)
            .putString(SettingsStore.SELECTED_ITEMS_KEY, content, false)
    }
}
