package pickers

import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Another version's count picker, as `app/listeners/CaseDispatchFunction` 0 opens it for the create screen's page count:
 * 1 to [maxValue], from [currentValue]; OK hands the count to [callback].
 */
class BottomSheetOptions : DialogFragment() {
    var currentValue = 1
    var maxValue = 1
    var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val picker = NumberPicker(requireContext())
        picker.minValue = 1
        picker.maxValue = maxValue
        picker.value = currentValue
        return AlertDialog.Builder(requireContext()).setView(picker)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.onPicked(picker.value) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    fun showDialog(manager: FragmentManager) = show(manager, "count")

    interface Callback {
        fun onPicked(value: Int)
    }
}
