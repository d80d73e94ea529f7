/*
 * Waits for an earlier job, then passes a newly created regular file to upsertLoadedFile. It calls
 * loadFileUpdate only when that returns a non-null model. A failed join is logged and ends the
 * task before any list change.
 */
package elvibex.office.viewer.filereader.data.loadfile

import strings.StringLookup as StringDecoder
import logging.Logger as AppLog
import kotlinx.coroutines.Job
import java.io.File

suspend fun LoadFileRepo.onFileCreateTask(tempJob: Job?, filePath: String) {
    try {
        tempJob?.join()
    } catch (err: Throwable) {
        AppLog.error(StringDecoder.decode("", ""), err)
        return
    }
    try {
        val newFile = File(filePath)
        // Directories and paths already gone are ignored.
        if (newFile.isFile && newFile.exists()) {
            val newLoadedFile = upsertLoadedFile(newFile)
            if (newLoadedFile != null) {
                loadFileUpdate()
            }
        } else {
            return
        }
    } catch (e: Throwable) {
        AppLog.error(StringDecoder.decode("", ""), e)
    }
}
