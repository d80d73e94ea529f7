package app.dialog

import android.app.Dialog
import android.content.Context

/**
 * Another version's progress dialog, as `app/click/DialogDismissHandler` and `app/dialog/ClickHandler` 7 (its cancel) know
 * it (nothing here shows one): [showing] clears when it closes.
 */
open class ProgressDialog(context: Context) : Dialog(context) {
    @JvmField
    var showing = false
    var callback: Callback? = null

    fun closeDialog() = dismiss()

    interface Callback {
        fun onCancel()
    }
}
