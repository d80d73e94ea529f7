package dialogs.input

import android.app.Dialog
import android.content.Context

/** Another version's choice of a mode: `app/ui/handlers/ActionClickListener` 8 hands [mode] to [defaultMode] and closes it. Nothing here shows it. */
class ModeSelectDialog(context: Context) : Dialog(context) {
    var mode: Int = 0
    var defaultMode: Listener? = null

    fun interface Listener {
        fun onModeSelected(mode: Int)
    }
}
