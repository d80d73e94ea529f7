package ui.dialog

import android.app.Dialog
import android.content.Context
import callback.DialogCallback

/** Another version's retry prompt; its cancel is `app/ui/handlers/ActionDispatcher`'s last branch. Nothing here makes it. */
class RetryDialog(context: Context) : Dialog(context) {
    var listener: DialogCallback? = null
}
