package sheet

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Another version's options sheet: its close (app/callback/ClickActionListener 5) dismisses it. Nothing here shows it. */
class OptionSheet(context: Context) : BottomSheetDialog(context) {
    fun close() = dismiss()

    companion object {
        @JvmField
        val MODE = 0

        @JvmField
        val FLAGS = 0
    }
}
