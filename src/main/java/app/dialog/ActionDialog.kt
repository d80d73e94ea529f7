package app.dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import elvibex.office.viewer.filereader.R

/** A message with an OK button; [listener] hears the button. */
class ActionDialog(val activity: Activity) {
    var listener: DialogInterface.OnClickListener? = null
    private var message: CharSequence = ""

    fun setMessage(text: CharSequence) {
        message = text
    }

    fun show(): AlertDialog = AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.scan_ok, listener).show()
}
