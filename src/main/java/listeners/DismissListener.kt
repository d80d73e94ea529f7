package listeners

import android.widget.PopupWindow

/** A popup closed: [toggle] is told (1: the settings' option list, its arrow goes back). */
class DismissListener(val toggle: (Boolean) -> Unit, val kind: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        if (kind == 1) toggle(false)
    }
}
