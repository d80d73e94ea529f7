package elvibex.office.viewer.filereader.pages.dialog

import androidx.fragment.app.FragmentManager

/** A file action's dialog that waits for the SD card's access, then goes on. */
interface SdOperationDialog {
    /** Brings the dialog back once access is granted. */
    fun resume(fragmentManager: FragmentManager)

    /** How many files the action still has to do. */
    fun pendingCount(): Long

    /** Does the action the person confirmed. */
    fun proceed()
}
