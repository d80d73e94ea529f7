package elvibex.office.viewer.filereader.data.loadfile

import strings.StringLookup as StringDecoder
import logging.Logger as AppLog
import logging.Logger as LogWriter
import kotlinx.coroutines.Job

/**
 * After the previous job finishes, removes the entry for the path through removeFile and logs the
 * path in both outcomes. It calls loadFileUpdate only when an entry was removed.
 */
suspend fun LoadFileRepo.onFileDeleteTask(tempJob: Job?, filePath: String) {
    // A throw from join is not caught here and reaches the caller.
    tempJob?.join()
    try {
        val removed = removeFile(filePath)
        if (removed != null) {
            LogWriter.log(StringDecoder.decode("", "") + filePath)
            loadFileUpdate()
        } else {
            LogWriter.log(StringDecoder.decode("", "") + filePath)
        }
    } catch (e: Throwable) {
        AppLog.error(StringDecoder.decode("", ""), e)
    }
}
