/*
 * On resume, cancels the reopen job, stops watching and waits for the parent job. Watching always
 * restarts at the end, after a reload that runs only if no resume is still pending.
 */
package app.loadfile2

import Di.P0_2
import app.loadfile.LoadFileRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resumeActivitySequence(
    parent: P0_2?,
    fileHolder: LoadFileRepo
) {

    fileHolder.reopenJob?.cancel(null)

    BaseLoadFileRepo.stopWatching2(fileHolder)

    // A pending resume has its file accesses released before the wait on the parent.
    if (fileHolder.resumePending.get()) {
        BaseLoadFileRepo.closeFiles(fileHolder, null)
    }
    parent?.join()

    // Reload only when no resume is pending any more.
    if (!fileHolder.resumePending.get()) {

        withContext(Dispatchers.IO) {
            reOpenCloseBody(fileHolder)
        }

        BaseLoadFileRepo.closeFiles(fileHolder, null)

        fileHolder.loadFiles(null)
    }

    fileHolder.startWatching()
}
