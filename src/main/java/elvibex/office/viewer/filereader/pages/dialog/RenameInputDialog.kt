package elvibex.office.viewer.filereader.pages.dialog

import app.base.ActionDialogFragment
import app.cache.model.FileModel
import app.dialog2.FileNameDialog
import host.DialogHost

/** The rename input is the built [FileNameDialog]; its listener under the name the recent tab uses. */
object RenameInputDialog {
    interface FileRenameListener : FileNameDialog.OnNameConfirmListener {
        fun onFileRename(dialog: DialogHost, fileModel: FileModel, newName: String)

        override fun onConfirm(dialog: ActionDialogFragment, item: FileModel, name: String) = onFileRename(dialog, item, name)
    }

    /** The viewer's name for [FileRenameListener]. */
    interface Listener : FileRenameListener
}
