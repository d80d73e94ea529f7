package dialog

import android.app.AlertDialog
import android.content.Context

/** A conversion's failure note: [message], with [action] (the FAQ where one answers it) and closing by back; [listener] hears which. */
class ResultDialog(private val context: Context, private val message: String, private val action: String) {

    interface Listener {
        fun onResultAction()
        fun onCancel()
    }

    var listener: Listener? = null

    fun show(): AlertDialog = AlertDialog.Builder(context).setMessage(message)
        .setPositiveButton(action) { _, _ -> listener?.onResultAction() }
        .setOnCancelListener { listener?.onCancel() }
        .show()
}
