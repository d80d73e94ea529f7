package elvibex.office.viewer.filereader.process

import elvibex.office.viewer.filereader.StringDecoder
import com.zaldadex.pdfscanner.loglib.AppLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal fun resumeFirstSafDialog(continuation: Continuation<Boolean>, isConfirmed: Boolean) {
    try {
        if (isConfirmed) {
            continuation.resume(true)
        } else {
            continuation.resume(false)
        }
    } catch (e: Throwable) {
        AppLog.logError(StringDecoder.decode("", ""), e)
    }

}
