package elvibex.office.viewer.filereader.data.loadfile

import elvibex.office.viewer.filereader.StringDecoder
import com.zaldadex.pdfscanner.loglib.AppLog
import com.zaldadex.pdfscanner.loglib.LogWriter
import kotlinx.coroutines.Job

suspend fun LoadFileRepo.onFileDeleteTask(tempJob: Job?, filePath: String) {
    tempJob?.join()
    try {
        val removed = removeFile(filePath)
        if (removed != null) {
            LogWriter.log(StringDecoder.decode("", "") + filePath)
            n()
        } else {
            LogWriter.log(StringDecoder.decode("", "") + filePath)
        }
    } catch (e: Throwable) {
        AppLog.error(StringDecoder.decode("", ""), e)
    }
}
