package dialog

import android.app.Dialog
import android.content.Context

/**
 * An obfuscator-merged dialog name of another version, as `app/engine/UiEventHandler` 3 knows it: it cancels the
 * dialog and tells its listener. Nothing here shows one.
 */
open class DecorViewCallback(context: Context) : Dialog(context) {
    interface Listener {
        fun onCancelled()
    }

    var listener: Listener? = null
}
