package dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import listener.OptionListener

/** Another version's option dialog: its confirm (app/dispatch/ViewClickHandler 3) tells [listener] and closes. Nothing here shows it. */
class OptionDialog(context: Context) : AppCompatDialog(context) {
    @JvmField var listener: OptionListener? = null
}
