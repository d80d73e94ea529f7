package dropdown

import android.view.View
import android.widget.AutoCompleteTextView

/**
 * Another version's end icon of a drop-down field: the icon shows whether the list is open (`app/dispatch/ActivityRunnable`
 * 12 follows the list after a tap); nothing here makes one.
 */
class DropdownIconController(val autoCompleteView: AutoCompleteTextView, private val icon: View) {
    var popupShowing = false

    fun setIconChecked(checked: Boolean) {
        icon.isSelected = checked
    }
}
