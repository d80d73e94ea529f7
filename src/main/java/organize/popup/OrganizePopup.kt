package organize.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow

/**
 * Another version's organize progress popup, as `app/callback/ActionRunnable` 13 ends it (nothing here shows it):
 * while [isProcessing], its done view replaces the loading view and its buttons are disabled.
 */
class OrganizePopup(context: Context) : PopupWindow(context) {
    var isProcessing = false
    var doneView: View? = null
    var loadingView: View? = null
    var finishTime = 0L
    val buttons = ArrayList<View>()

    fun setButtonsEnabled(enabled: Boolean) {
        buttons.forEach { it.isEnabled = enabled }
    }
}
