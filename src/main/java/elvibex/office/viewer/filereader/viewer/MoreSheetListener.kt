package elvibex.office.viewer.filereader.viewer

import app.cache.model.FileModel
import app.dialog2.FileNameDialog
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import sheets.MoreSheet

/** The viewer's answers to its "more" sheet. */
class MoreSheetListener(val activity: BaseViewerActivity) : MoreSheet.Listener {

    override fun onJumpPage() = activity.onPageCountChanged(activity.rtlLayout)

    override fun onViewMode() = activity.toggleViewType()

    override fun onRename(fileModel: FileModel) {
        val dialog = FileNameDialog()
        dialog.item = fileModel
        dialog.listener = activity
        dialog.showFragment(activity.supportFragmentManager)
    }

    /** Asks to move the file to the recycle bin or delete it (a file on an SD card asks for the card's grant first). */
    override fun onDelete(fileModel: FileModel) {
        val dialog = FileActionDialog.newInstance(listOf(fileModel), activity)
        activity.currentDialog = dialog
        dialog.showRecycleDialog(activity.supportFragmentManager)
    }
}
