/*
 * Builds an OK/Cancel alert in onCreateDialog and reports the tapped button to listener as true or
 * false.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import prompt.PromptCallback

/** A yes/no prompt whose answer goes to [listener]; [dismissible] false keeps it up until answered (`app/dispatch/ActivityCallback` 5). */
class PromptDialogFragment : DialogFragment() {
    var listener: PromptCallback? = null
    var dismissible = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is the only place dismissible is read, when the dialog is built, so it must be set
        // before showDialog.
        isCancelable = dismissible
        return AlertDialog.Builder(requireContext())
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onAnswer(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onAnswer(false) }
            .create()
    }

    fun showDialog(manager: FragmentManager) = show(manager, "prompt")
}
