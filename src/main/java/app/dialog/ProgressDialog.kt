package app.dialog

import android.app.Dialog
import android.content.Context

/** Another version's progress dialog, as `app/click/DialogDismissHandler` knows it (nothing here shows one): [showing] clears when it closes. */
open class ProgressDialog(context: Context) : Dialog(context) {
    @JvmField
    var showing = false
}
