/*
 * Runs when a delete is confirmed from the file action dialog. The dialog is always dismissed and
 * DeleteFlag.flag is always cleared. The file removal and result notice happen only while the
 * activity is alive. A non-empty selection ends in returnToSource.
 */
package elvibex.office.viewer.filereader.viewer

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import elvibex.office.viewer.filereader.utils.FileUtils
import helper.ResultHelper
import k1.DeleteFlag
import app.cache.model.FileModel

class OnFileDeleteConfirmAction(
    private val dialog: FileActionDialog,
    private val activity: BaseViewerActivity
) : (List<FileModel>) -> Unit {
    override fun invoke(selected: List<FileModel>) {
        dialog.dismissDialog()

        // Skips the file work once the activity is finishing or destroyed, so a late callback
        // leaves a dead screen alone.
        if (!activity.isDestroyed && !activity.isFinishing) {
            val arg = StringDecoder.decode("", "")
            FileUtils.deleteFile(arg)
            ResultHelper.notifyResult(true, activity)
        }

        DeleteFlag.flag = false

        // An empty list keeps the viewer open.
        if (selected.isNotEmpty()) {
            activity.returnToSource()
        }
    }
}
