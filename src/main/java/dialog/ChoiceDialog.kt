package dialog

import android.app.Dialog
import android.content.Context

/** A dialog offering one [choice]; its button (app/ui/handlers/SwitchClickListener 10) hands it to [callback]. */
class ChoiceDialog(context: Context, @JvmField val choice: Int, @JvmField val callback: Callback) : Dialog(context) {
    interface Callback {
        fun onChoose(choice: Int)
    }
}
