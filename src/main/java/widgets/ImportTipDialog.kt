/*
 * Builds an alert showing the import note, whose OK button runs the caller's action; instances
 * come only from the factory, since the constructor is private.
 */
package widgets

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import elvibex.office.viewer.filereader.R

/** The image preview's note before an import (`app/dispatch/ActivityCallback` 8); its OK runs [onConfirm]. */
class ImportTipDialog private constructor(private val activity: Activity, private val cancelable: Boolean) {
    var onConfirm: (() -> Unit)? = null

    fun show(anchor: View?) {
        // A given anchor lends its context; with no anchor the activity's is used, so a null
        // anchor still shows the alert.
        AlertDialog.Builder(anchor?.context ?: activity).setMessage(R.string.import_tip).setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm?.invoke() }
            .show()
    }

    companion object {
        fun create(activity: Activity, cancelable: Boolean) = ImportTipDialog(activity, cancelable)
    }
}
