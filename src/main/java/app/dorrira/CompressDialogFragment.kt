package app.dorrira

import androidx.fragment.app.DialogFragment

/** The compress dialog of another version, as `app/rate/ActionClickListener`'s branch 11 closes it (nothing here shows one). */
abstract class CompressDialogFragment : DialogFragment()
