/*
 * Deletes the confirm dialog's recycle-bin files after marking the shared process state as
 * running, then reports success to its callback.
 */
package elvibex.office.viewer.filereader.pages.dialog

import elvibex.office.viewer.filereader.process.ProcessState
import elvibex.office.viewer.filereader.utils.RecycleBinUtils

internal suspend fun FileRecycleDeleteConfirmDialog.backDeleteRecycleBinFiles() {
    // A null host or file list ends the call silently, with no callback result.
    val ctx = this.convertHost ?: return
    val targets = this.files ?: return

    ProcessState.running = true
    RecycleBinUtils.deleteRecycleBinFiles(ctx, targets)
    callback?.onResult(true)

}
