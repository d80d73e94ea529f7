package dialog

import android.app.Dialog
import app.cache.model.FileModel
import lib.common.base.activity.BaseActivity

/** Another version's prompt to open [model]; its button is `app/click/ActionClickListener` 11. Nothing here shows it. */
class FileActionDialog(val host: BaseActivity, val model: FileModel, val listener: Listener) : Dialog(host) {

    fun interface Listener {
        fun onFileSelected(file: FileModel, source: String, fromTools: Boolean)
    }

    /** Opens the file in this app's viewer and closes. */
    fun openFile() {
        file.FileOpenHelper.openFile(host, model.path, "")
        dismiss()
    }
}
