package elvibex.office.viewer.filereader.pages.dialog

import app.cache.model.FileModel

/** The answer of a [FileActionDialog]: move the files to the recycle bin, or delete them for good. */
interface FileActionListener {
    fun onFileRecycleConfirm(dialog: FileActionDialog, fileList: List<FileModel>)

    fun onFileDeleteConfirm(dialog: FileActionDialog, fileList: List<FileModel>)

    /** The file of [filePath] is to be renamed from [fileName]. */
    fun onRenameClick(fileActionDialog: FileActionDialog, filePath: String, fileName: String) {}
}
