package app.ui.handlers

import android.content.DialogInterface

/** The save-failed message's button: it closes the message. */
class MenuListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
