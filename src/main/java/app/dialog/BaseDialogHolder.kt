package app.dialog

import android.app.Dialog
import android.content.Context
import callback.DialogCallback

/** A dialog whose [listener] hears it cancelled (app/listeners/ClickDispatcher 2). */
open class BaseDialogHolder(context: Context) : Dialog(context) {
    @JvmField var listener: DialogCallback? = null
}
