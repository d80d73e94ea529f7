package prefs

import android.content.Context
import elvibex.office.viewer.filereader.R

/**
 * The scan's crop mode (the scan settings' choice; the page model reads it as CropSettings): 0 as the last scan
 * did, 1 crop to the page found, 2 keep the whole photo.
 */
object CropPrefs {
    const val KEY_CROP = "scan_crop_setting"

    @JvmStatic
    fun getCropMode(context: Context): Int = PreferenceStore.getInstance(context).getInt(KEY_CROP, 0)

    @JvmStatic
    fun setCropMode(context: Context, mode: Int) = PreferenceStore.getInstance(context).putInt(KEY_CROP, mode)

    @JvmStatic
    fun getMode(context: Context): Int = getCropMode(context)

    @JvmStatic
    fun getCropModeName(mode: Int, context: Context): String = context.getString(
        when (mode) {
            1 -> R.string.scan_crop_auto
            2 -> R.string.scan_crop_none
            else -> R.string.scan_crop_last
        }
    )
}
