package elvibex.office.viewer.filereader.viewer.rtf

import com.rtfparserkit.converter.text.StreamTextConverter
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Resumes the waiting coroutine with the output path once the conversion is done.
class RtfProcesserParseRtfFile2Txt(val path: String, val continuation: Continuation<String?>) :
    StreamTextConverter() {
    override fun processDocumentEnd() {
        continuation.resume(path)
    }
}
