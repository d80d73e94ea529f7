package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import callback.DialogCallback

/** A note with a title, a message and an OK button; [listener] (also named [callback]) hears the OK. */
open class TipDialog(private val context: Context) {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    var listener: DialogCallback? = null
    private var shown: AlertDialog? = null

    var callback: DialogCallback?
        get() = listener
        set(value) { listener = value }

    fun setTitleText(text: CharSequence) { title = text }

    fun setMessageText(text: CharSequence) { message = text }

    fun setTitle(text: CharSequence) = setTitleText(text)

    fun setMessage(text: CharSequence) = setMessageText(text)

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) { dismissListener = listener }

    fun show() {
        shown = AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onConfirm() }
            .setOnCancelListener { listener?.onCancel() }
            .setOnDismissListener(dismissListener)
            .show()
    }

    fun dismiss() {
        shown?.dismiss()
    }
}

/** A guide note with a title and a message; [source] and [kind] name where it was opened from, for the event log. */
class GuideDialog(context: Context, val source: String, val kind: String) : TipDialog(context) {
    fun setHeading(text: CharSequence) = setTitleText(text)

    fun setBody(text: CharSequence) = setMessageText(text)
}
