package elvibex.office.viewer.filereader.main

import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import app.dialog2.FileNameDialog
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import elvibex.office.viewer.filereader.pages.dialog.FileMoreBottomDialog
import elvibex.office.viewer.filereader.shortcut.ShortcutHelper
import elvibex.office.viewer.filereader.utils.FileDescriptionUtils
import file.FileOpenHelper
import host.ConvertHost
import strings.StringLookup

/** The recent tab's "more" sheet: rename, share, info, shortcut, remove from recent, delete. */
class FileMoreCallback(val host: ConvertHost, val fragment: RecentFragment) : FileMoreBottomDialog.Listener {

    override fun onRename(file: FileModel) {
        val dialog = FileNameDialog()
        dialog.item = file
        dialog.listener = fragment
        dialog.showFragment(host.supportFragmentManager)
    }

    override fun onShare(file: FileModel) {
        FileOpenHelper.shareFiles(
            host, arrayListOf(file), host.getString(R.string.share_title, host.getString(R.string.app_name), StringLookup.lookup("", ""))
        )
    }

    override fun onInfo(file: FileModel) {
        FileDescriptionUtils.showInfo(host, file)
    }

    override fun onShortcut(file: FileModel) = ShortcutHelper().pinShortcut(host, file)

    override fun onRemoveFromRecent(file: FileModel) {
        DBDataRepo.getInstance(host).removeRecentFile(listOf(file))
        fragment.onFilesChanged(listOf(file))
    }

    override fun onDelete(file: FileModel) {
        FileActionDialog.newInstance(listOf(file), fragment).showRecycleDialog(host.supportFragmentManager)
    }
}
