package popup

import android.content.DialogInterface
import app.dialog2.FileOptionsDialog
import elvibex.office.viewer.filereader.shortcut.ShortcutHelper

/** The options sheet's shortcut item: pins the file to the launcher (one class with [ShortcutHelper]). */
typealias FileActionPopup = ShortcutHelper

/** The sheet's note closed ([kind] 1): the options sheet shows again. */
class DismissClickListener(private val dialog: FileOptionsDialog, private val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(d: DialogInterface?) {
        if (kind == 1) dialog.show()
    }
}
