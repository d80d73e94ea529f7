/*
 * Converts an RTF file into a text file under the app's files directory, suspending the caller
 * until the conversion finishes. After the extension check, a destination path is chosen.
 * RtfProcesserParseRtfFile2Txt then streams the source through the parser and resumes with that
 * path at document end. Any failure yields null.
 */
package elvibex.office.viewer.filereader.viewer.rtf

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.utils.IoUtils
import android.content.Context
import logging.Logger as AppLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.files.FileExtensions
import com.rtfparserkit.parser.RtfStreamSource

suspend fun parseRtfFile2Txt(srcFilePath: String, context: Context): String? {
    val srcFile = File(srcFilePath)
    // Lowercasing the name first makes the extension check case-insensitive.
    val suffix = FileExtensions.getExtension(srcFile.name.lowercase())
    if (suffix != StringDecoder.decode("", "")) {
        return null
    }
    val externalCacheDir = context.applicationContext?.filesDir ?: return null
    val fileName = srcFile.name.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    var dstFilePath = ""
    try {
        val folder = File(externalCacheDir.toString() + StringDecoder.decode("", ""))
        val dstFile = File(
            externalCacheDir.toString() +
                    StringDecoder.decode("", "") + fileName
        )
        if (!folder.exists()) folder.mkdirs()
        if (dstFile.exists()) dstFile.delete()
        dstFilePath = dstFile.absolutePath
    } catch (e: Exception) {
        AppLog.logError(StringDecoder.decode("", ""), e)
    }
    // dstFilePath stays empty when the block above threw, and that is what marks the failure.
    if (dstFilePath.isEmpty()) return null

    return suspendCoroutine { continuation ->
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        // Its document-end callback resumes with dstFilePath, which completes the suspension on
        // success.
        val rtfProcesser = RtfProcesserParseRtfFile2Txt(dstFilePath, continuation)
        try {
            fis = FileInputStream(srcFilePath)
            fos = FileOutputStream(dstFilePath)
            val byteStreamReader = RtfStreamSource(fis)
            rtfProcesser.convert(byteStreamReader, fos, StringDecoder.decode("", ""))
        } catch (e: Exception) {
            AppLog.logError(StringDecoder.decode("", ""), e)
            // Resuming with null on error keeps the caller from staying suspended.
            continuation.resume(null)
        } finally {

                // The null checks skip any stream whose opening threw.
                if (fis != null) IoUtils.close(fis)
                if (fos != null) IoUtils.close(fos)
            }

    }
}
