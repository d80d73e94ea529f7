/*
 * Builds an alert asking the user to let the launcher add shortcuts. Its open button calls
 * onConfirm, while cancel or back calls onDismiss. prepare must run first, and show then opens the
 * dialog only while it is not already open.
 */
package pin

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import dialog.Listener
import elvibex.office.viewer.filereader.R

/** Tells the user that the launcher needs the app's permission to add shortcuts, and opens the settings. */
class ShortcutExplainDialog(private val activity: Activity, private val listener: Listener) {
    private var dialog: AlertDialog? = null

    fun prepare() {
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.shortcut_explain_title)
            .setMessage(R.string.shortcut_explain_message)
            .setPositiveButton(R.string.shortcut_explain_open) { _, _ -> listener.onConfirm() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onDismiss() }
            .setOnCancelListener { listener.onDismiss() }
            .create()
    }

    fun show() {
        // Before prepare the dialog is null, and null == false is false, so nothing shows.
        if (!activity.isFinishing && dialog?.isShowing == false) dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
