package prefs

import android.content.Context
import android.graphics.Bitmap
import app.adjust.repo.PictureCache
import elvibex.office.viewer.filereader.R

/**
 * The scan's default filter (the scan settings' choice; the page model reads it as FilterSettings). The values
 * the pages take it by: 99 the AI filter where it is offered (else auto), 2 by the photo's sharpness (documents,
 * or auto/AI), 12 colour unless sharp, any other a filter of its own. The AI filter runs on a server, so every
 * device takes it.
 */
object FilterPrefs {
    const val KEY_FILTER = "scan_default_filter"
    const val DEFAULT = 99

    /** The settings' choices, in the order they are listed. */
    @JvmField
    val CHOICES = intArrayOf(99, 2, 11, 12, 1, 3, 5, 7, 9, 10)

    /** The mode read last. */
    @JvmStatic
    var currentMode: Int = DEFAULT

    @JvmStatic
    fun getFilter(context: Context): Int =
        PreferenceStore.getInstance(context).getInt(KEY_FILTER, DEFAULT).also { currentMode = it }

    @JvmStatic
    fun setFilter(context: Context, filter: Int) {
        currentMode = filter
        PreferenceStore.getInstance(context).putInt(KEY_FILTER, filter)
    }

    @JvmStatic
    fun getMode(context: Context): Int = getFilter(context)

    @JvmStatic
    fun initialize(context: Context) {
        getFilter(context)
    }

    @JvmStatic
    fun isAiSupported(): Boolean = true

    /** Filter 13 is listed (`app/factory/PageBitmap` 0): here the AI filter. */
    @JvmStatic
    fun isExtraFilterEnabled(): Boolean = isAiSupported()

    /** The strip's thumbnail of the page on screen under [filter], where one has been made. */
    @JvmStatic
    fun createPreview(context: Context, filter: Int): Bitmap? =
        PictureCache.current?.let { PictureCache.sized[it.id * 100 + filter] }

    /** A filter as a list shows it: its preview, name and number. */
    class FilterItem(val preview: Bitmap?, val name: String, val filter: Int)

    @JvmStatic
    fun getFilterName(context: Context, filter: Int): String = context.getString(
        when (filter) {
            99 -> R.string.scan_filter_smart_ai
            2 -> R.string.scan_filter_docs
            1 -> R.string.scan_filter_original
            3 -> R.string.scan_filter_image
            4 -> R.string.scan_filter_super
            5 -> R.string.scan_filter_enhance
            6 -> R.string.scan_filter_enhance2
            7 -> R.string.scan_filter_bw
            8 -> R.string.scan_filter_lighten
            9 -> R.string.scan_filter_gray
            10 -> R.string.scan_filter_invert
            12 -> R.string.scan_filter_color
            13 -> R.string.scan_filter_ai
            else -> R.string.scan_filter_auto
        }
    )
}
