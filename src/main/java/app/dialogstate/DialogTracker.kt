package app.dialogstate

import android.app.Dialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** Which of the main screen's prompts are up, one bit each (the permission asks 256 to 2048, the guides ...). */
class DialogTracker {
    var flags = 0

    /** The dialog up (`app/click/ViewActionHandler` 0 sets it). */
    var currentDialog: Dialog? = null

    fun add(flag: Int) { flags = flags or flag }

    fun remove(flag: Int) { flags = flags and flag.inv() }

    fun isShowing(flag: Int): Boolean = flags and flag != 0

    companion object {
        /** Whether a dialog of the screen is up. */
        @JvmStatic
        fun hasPendingDialog(activity: FragmentActivity): Boolean =
            activity.supportFragmentManager.fragments.any { it is DialogFragment && it.isAdded }
    }
}
