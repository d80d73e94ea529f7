package app.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import callback.DialogCallback

/** A note with a title, a message and an OK button; [listener] hears the OK. */
class TipDialog(private val activity: Activity) {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    var listener: DialogCallback? = null

    fun setTitleText(text: CharSequence) { title = text }

    fun setMessageText(text: CharSequence) { message = text }

    fun show() {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onConfirm() }
            .setOnCancelListener { listener?.onCancel() }
            .show()
    }
}

/** A guide note with a title and a message; [source] and [kind] name where it was opened from, for the event log. */
class GuideDialog(private val activity: Activity, val source: String, val kind: String) {
    private var title: CharSequence? = null
    private var message: CharSequence? = null

    fun setTitleText(text: CharSequence) { title = text }

    fun setMessageText(text: CharSequence) { message = text }

    fun show() {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
