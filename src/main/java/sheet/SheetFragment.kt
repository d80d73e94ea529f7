package sheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Another version's bottom sheet that answers yes or no to [listener]: `app/ui/handlers/SwitchFunction0` 11 answers no. Nothing here shows it. */
class SheetFragment : BottomSheetDialogFragment() {
    fun interface Listener {
        fun onResult(confirmed: Boolean)
    }

    var listener: Listener? = null
}
