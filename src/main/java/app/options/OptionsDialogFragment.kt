package app.options

import androidx.fragment.app.DialogFragment

/**
 * The options dialog of another version, as `app/rate/ActionClickListener`'s branch 7 knows it (nothing here shows one):
 * its confirm tells [callback] and closes it.
 */
abstract class OptionsDialogFragment : DialogFragment() {
    interface Callback {
        fun onConfirmed()
    }

    var callback: Callback? = null
}
