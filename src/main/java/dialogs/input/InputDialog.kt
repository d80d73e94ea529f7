package dialogs.input

import android.app.Dialog
import android.content.Context

/** Another version's input: `app/ui/handlers/ActionClickListener` 9 hands [value] to [callback] and closes it. Nothing here shows it. */
class InputDialog(context: Context, val callback: Callback) : Dialog(context) {
    var value: String = ""

    fun interface Callback {
        fun onResult(value: String)
    }
}
