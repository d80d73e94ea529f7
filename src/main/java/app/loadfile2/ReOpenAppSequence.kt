/*
 * Restarts the file repository: it cancels the reopen job, stops watching and waits for the parent
 * job. It then runs the close and load bodies on IO, reloads, clears busy and resumes watching.
 */
package app.loadfile2

import Di.P0_2
import app.loadfile.LoadFileRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reOpenAppSequence(
    parent: P0_2?,
    fileHolder: LoadFileRepo
) {

    fileHolder.reopenJob?.cancel(null)

    BaseLoadFileRepo.stopWatching2(fileHolder)
    parent?.join()

    withContext(Dispatchers.IO) {
        reOpenCloseBody(fileHolder)
    }

    fileHolder.reopening = true
    withContext(Dispatchers.IO) {
        reOpenLoadBody(null, fileHolder)
    }

    BaseLoadFileRepo.closeFiles(fileHolder, null)

    fileHolder.loadFiles(null)
    fileHolder.busy = false
    fileHolder.startWatching()
}
