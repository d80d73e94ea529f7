package app.compress.dialog

import android.app.Activity
import app.util.BaseDialog

/**
 * The compress dialog of another version, as `app/click/ClickDispatcher`'s branch 10 knows it (nothing here shows one):
 * the file, the output name typed, and whom its confirm hands them to.
 */
abstract class CompressDialog(activity: Activity, val sourceFile: String) : BaseDialog(activity) {
    interface Listener {
        fun onConfirm(sourceFile: String, outputName: String)
    }

    var outputName: String? = null
    var confirmed = false
    var listener: Listener? = null
}
