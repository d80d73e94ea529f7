package elvibex.office.viewer.filereader.pages.dialog

import app.cache.model.FileModel

/** A list screen that renames on request and reloads when its files changed (renamed, removed from recent). */
interface RenameRequestListener {
    fun onRenameRequest(dialog: FileActionDialog, oldName: String, newName: String)

    fun onFilesChanged(list: List<FileModel>)
}
