package app.file

import app.cache.model.FileModel
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog

/** Another version's delete of a list's selected files (`app/click/ViewActionHandler` 7). */
object FileDeleteHelper {
    /** Asks before [files] are deleted for good; the list's confirm deletes them. This dialog words its own [message]. */
    fun showDeleteDialog(activity: FileListActivity, files: List<FileModel>, message: String) =
        FileActionDialog.newInstance(files, activity).showDeleteDialog(activity.supportFragmentManager)
}
