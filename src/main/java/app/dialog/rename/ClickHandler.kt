package app.dialog.rename

import android.view.KeyEvent
import android.view.View
import app.sheet.PickerFragment

/**
 * Click handler by [type]; only the branch the tree names is written. 1: the option picker's back button
 * (`app/sheet/PickerFragment`) hands the option picked, if any, to the picker's callback and closes it, as
 * `MultiActionClickListener` 1 does for the other picker (what the option is and where it is kept can't be read).
 */
class ClickHandler(private val target: Any, private val callback: KeyEvent.Callback?, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            1 -> {
                val fragment = target as PickerFragment
                val picked = fragment.adapter?.selected ?: -1
                if (picked >= 0) fragment.callback?.onOptionSelected(picked)
                fragment.dismiss()
            }
        }
    }
}
