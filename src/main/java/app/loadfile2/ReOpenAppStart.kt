/*
 * Marks a reopen, cancels the parent job, refreshes or opens the files, clears busy, then closes
 * the repo.
 */
package app.loadfile2

import Di.P0_2
import app.loadfile.LoadFileRepo

suspend fun reOpenAppStart(
    parent: P0_2?,
    fileHolder: LoadFileRepo
) {

    fileHolder.reopening = true
    parent?.cancel(null)

    BaseLoadFileRepo.refreshFiles(fileHolder, null)

    fileHolder.busy = false
    BaseLoadFileRepo.releaseFiles(fileHolder)
}
