package app.dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import elvibex.office.viewer.filereader.R

/** A message with an OK button; [listener] hears the button, and the cancel (the back key, or `app/listeners/CaseDispatchFunction` 2). */
class ActionDialog(val activity: Activity) {
    var listener: Listener? = null
    private var message: CharSequence = ""
    private var dialog: AlertDialog? = null

    fun setMessage(text: CharSequence) {
        message = text
    }

    fun show(): AlertDialog = AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.scan_ok, listener)
        .setOnCancelListener { listener?.onCancel() }.show()
        .also { dialog = it }

    fun cancel() {
        dialog?.dismiss()
    }

    interface Listener : DialogInterface.OnClickListener {
        fun onCancel() {}

        /** The OK, heard as the button (`app/ui/handlers/ActionHandler` 3). */
        fun onConfirm() = onClick(null, DialogInterface.BUTTON_POSITIVE)
    }
}
