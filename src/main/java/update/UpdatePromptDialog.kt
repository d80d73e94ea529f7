package update

import android.app.Dialog
import android.content.Context

/** Another version's update prompt (nothing here shows one): its cancel (app/click/ClickDispatcher3 6) tells [callback] and closes it. */
class UpdatePromptDialog(context: Context) : Dialog(context) {
    fun interface Callback {
        fun onCancel()
    }

    var callback: Callback? = null
}
