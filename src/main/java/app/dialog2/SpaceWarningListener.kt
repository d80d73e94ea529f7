package app.dialog2

import elvibex.office.viewer.filereader.pages.dialog.DeleteConfirmDialog
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog

/**
 * The fuller recent tab's listener of the delete dialog ([FileActionDialog]): a file on the SD card asks for the
 * card's grant through [onFileDialogConfirmed] (the built dialog's onSdCardPermission); [showNotEnoughSpace] is the
 * space warning, which the built dialog does not check.
 */
interface SpaceWarningListener : DeleteConfirmDialog.FileDeleteListener {
    fun onFileDialogConfirmed(dialog: FileActionDialog, isSaf: Boolean, path: String)

    fun showNotEnoughSpace(dialog: FileActionDialog, availableSpace: String, requireSpace: String)

    /** The list shows its files again; no first-commit line asks for it. */
    fun onRefreshRequested()

    override fun onSdCardPermission(dialog: FileActionDialog, isRecycle: Boolean, path: String) =
        onFileDialogConfirmed(dialog, isRecycle, path)
}
