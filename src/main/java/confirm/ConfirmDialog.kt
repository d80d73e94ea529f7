package confirm

import android.app.Dialog
import android.content.Context

/** Another version's yes/no dialog (nothing here shows one): its confirm (app/click/ClickRouter 9) closes it and tells [confirmListener]. */
class ConfirmDialog(context: Context) : Dialog(context) {
    fun interface ConfirmListener {
        fun onConfirm()
    }

    var confirmListener: ConfirmListener? = null
}
