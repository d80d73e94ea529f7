package tools

import android.content.Context
import app.adjust.repo.PictureCache
import prefs.PreferenceStore

/**
 * The scan in progress: a new scan (the home's scanner) starts with none of the last one's pages.
 * Its mode (0 to 2) is what the scan mode picker (`app/sheet/SecondPickerFragment`) stores.
 */
object ScanState {
    private const val KEY_SCAN_MODE = "scan_mode"

    fun reset() = PictureCache.clearItems()

    fun getMode(context: Context): Int = PreferenceStore.getInstance(context).getInt(KEY_SCAN_MODE, 0)

    fun setMode(context: Context, mode: Int) = PreferenceStore.getInstance(context).putInt(KEY_SCAN_MODE, mode)
}
