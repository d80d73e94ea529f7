package prompt

import android.app.Activity
import androidx.appcompat.app.AppCompatDialog

/**
 * Another version's prompt: its confirm (app/dispatch/ViewClickHandler 8) and its accept
 * (app/ui/handlers/ActionHandler 11) tell [callback] and close; its close (app/dialog/rename/MultiActionClickListener,
 * last branch) closes and tells [closeListener] the [closeReason]. Nothing here shows it.
 */
class PromptDialog(@JvmField val host: Activity, @JvmField val callback: Callback) : AppCompatDialog(host) {
    interface Callback {
        fun onConfirm()
        fun onAccepted()
    }

    fun interface CloseListener {
        fun onClosed(reason: Int)
    }

    @JvmField
    var closeListener = CloseListener {}

    @JvmField
    var closeReason = 0
}
