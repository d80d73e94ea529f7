package app.ui.handlers

import android.content.DialogInterface
import app.dialog.ActionDialog

/** The save-failed message's button: it closes the message. */
class MenuListener : ActionDialog.Listener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
