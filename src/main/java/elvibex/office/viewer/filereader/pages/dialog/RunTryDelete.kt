/*
 * Deletes the dialog's recycle-bin files and posts the result to the dialog. A missing host or
 * file list posts false without deleting anything, and a finished deletion posts true.
 */
package elvibex.office.viewer.filereader.pages.dialog

import elvibex.office.viewer.filereader.process.ProcessState
import elvibex.office.viewer.filereader.utils.RecycleBinUtils

internal suspend fun FileRecycleDeleteConfirmDialog.runTryDelete() {
    val ctx = this.convertHost ?: run {
        postToDialog { callback?.onResult(false) }
        return
    }
    val targets = this.files ?: run {
        postToDialog { callback?.onResult(false) }
        return
    }

    // The shared running flag is set before deletion starts.
    ProcessState.running = true
    RecycleBinUtils.deleteRecycleBinFiles(ctx, targets)
    postToDialog { callback?.onResult(true) }
}
