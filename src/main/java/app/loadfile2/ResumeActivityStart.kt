/*
 * Waits for the parent job, then refreshes and closes the files unless they are already loaded;
 * resumed becomes true on both paths.
 */
package app.loadfile2

import Di.P0_2
import app.loadfile.LoadFileRepo

suspend fun resumeActivityStart(
    parent: P0_2?,
    fileHolder: LoadFileRepo
) {

    parent?.join()

    val loaded = fileHolder.isLoaded()
    if (loaded) {
        fileHolder.resumed = true
        return
    }

    BaseLoadFileRepo.refreshFiles(fileHolder, null)

    BaseLoadFileRepo.releaseFiles(fileHolder)

    fileHolder.resumed = true
}
