/*
 * Handles the answer to an SD card permission request. A denial does nothing. A grant first
 * records the permission through FileUtils. It then shows either the recycle or the delete dialog
 * on the current FileActionDialog, as isRecycle picks.
 */
package elvibex.office.viewer.filereader.viewer

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import elvibex.office.viewer.filereader.utils.FileUtils

class OnSdCardPermissionAction(
    private val isRecycle: Boolean,
    private val activity: BaseViewerActivity
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            val firstArg = StringDecoder.decode("", "")
            val secondArg = StringDecoder.decode("", "")
            FileUtils.grantSdCardPermission(firstArg, secondArg)

            if (isRecycle) {
                // The safe cast means that if currentDialog is null or of another type, no dialog
                // appears in either branch.
                val dialog = activity.currentDialog as? FileActionDialog
                dialog?.showRecycleDialog(activity.supportFragmentManager)
            } else {
                val dialog = activity.currentDialog as? FileActionDialog
                dialog?.showDeleteDialog(activity.supportFragmentManager)
            }
        }
    }
}
