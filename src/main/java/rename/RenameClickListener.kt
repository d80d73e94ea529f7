package rename

import android.view.View
import app.dialog2.FileOptionsDialog
import app.dialog2.runTool

/** The options sheet's compress ([kind] 1): the listener's compress hears the file and its password. */
class RenameClickListener(private val dialog: FileOptionsDialog, private val badge: View?, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) dialog.runTool(badge) { file, password, ok -> dialog.listener.onShareLink(file, password, ok) }
    }
}
