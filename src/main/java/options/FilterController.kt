package options

import android.view.ViewGroup
import android.widget.PopupWindow
import lib.common.base.activity.BaseActivity
import prefs.FilterPrefs

/**
 * The scan settings' default filter list. Its options are made one at a time, in the order of
 * [FilterPrefs.CHOICES]; their keys are hidden strings, which all hand back "", so the place in the list tells
 * the filter.
 */
class FilterController(val activity: BaseActivity) {
    var onHintChanged: ((String) -> Unit)? = null
    val options = ArrayList<Option>()
    var contentView: ViewGroup? = null
    var popupWindow: PopupWindow? = null
    var offsetHorizontally: Boolean = false

    fun createOption(key: String): Option {
        val filter = FilterPrefs.CHOICES[options.size % FilterPrefs.CHOICES.size]
        return Option(filter, FilterPrefs.getFilterName(activity, filter), filter == FilterPrefs.getFilter(activity))
    }

    /** [option] is the default filter from now on. */
    fun choose(option: Option) {
        FilterPrefs.setFilter(activity, option.value)
        options.forEach { it.selected = it === option }
        onHintChanged?.invoke(option.name)
        popupWindow?.dismiss()
    }
}
