/*
 * Asks for confirmation with only OK and cancel, and reports the choice through ChooserListener;
 * set mode and listener before calling showDialog.
 */
package m1

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import S.ChooserListener

/** A chooser dialog: its positive button hands [mode] to the listener, the other 0. */
class ImageOverlay : DialogFragment() {
    /**
     * If mode is left at 0, both buttons report the same value.
     */
    var mode = 0
    var listener: ChooserListener? = null

    /**
     * With a null listener, both buttons just close the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onChosen(mode) }
        .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onChosen(0) }
        .create()

    fun showDialog(fragmentManager: FragmentManager) = show(fragmentManager, "ImageOverlay")
}
