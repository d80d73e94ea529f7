package options

import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import lib.common.base.activity.BaseActivity
import prefs.CropPrefs

/** The scan settings' crop mode list: 0 as last time, 1 crop to the page, 2 the whole photo. */
class CropController(val activity: BaseActivity) {
    var onHintChanged: ((String) -> Unit)? = null
    val options = ArrayList<Option>()
    var contentView: ViewGroup? = null
    var recyclerView: RecyclerView? = null
    var popupWindow: PopupWindow? = null
    var offsetHorizontally: Boolean = false

    fun createOption(mode: Int): Option = Option(mode, CropPrefs.getCropModeName(mode, activity), mode == CropPrefs.getCropMode(activity))

    /** [option] is the crop mode from now on. */
    fun choose(option: Option) {
        CropPrefs.setCropMode(activity, option.value)
        options.forEach { it.selected = it === option }
        onHintChanged?.invoke(option.name)
        popupWindow?.dismiss()
    }
}
