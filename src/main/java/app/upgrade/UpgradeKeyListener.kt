/*
 * Listens for key presses on UpgradeDialog; for Back under variant "B" it fetches the analytics
 * holder. It always returns false, so every key, including Back, keeps its default dialog
 * handling.
 */
package app.upgrade

import android.content.DialogInterface
import android.view.KeyEvent
import app.component.AppComponent

class UpgradeKeyListener(val dialog: UpgradeDialog) : DialogInterface.OnKeyListener {
    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            this.dialog.variant == "B"
        ) {
            val component = AppComponent.getInstance()
            component.ensureInitialized()
            val analytics = component.analyticsHolder.value
        }
        return false
    }

}
