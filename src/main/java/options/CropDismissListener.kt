package options

import android.widget.PopupWindow

/** The crop mode list closed: its arrow goes back. */
class CropDismissListener(val toggle: (Boolean) -> Unit) : PopupWindow.OnDismissListener {
    override fun onDismiss() = toggle(false)
}
