package app.adapter

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.pdfeditor.ZjPDFCore

/** What the list rows' PDF check finds. */
enum class FileStatus { FILE_STATUS_VALID, FILE_STATUS_PASSWORD, FILE_STATUS_BAD_PASSWORD, FILE_STATUS_ERROR }

/** The list rows' PDF check, off the main thread: whether the PDF opens, asks for a password, or can't be read. */
object PDFTypeChecker {
    suspend fun checkPDFType(context: Context, path: String): FileStatus = withContext(Dispatchers.IO) {
        try {
            val core = ZjPDFCore(context, path)
            val locked = try {
                core.needsPassword()
            } finally {
                core.onDestroy()
            }
            if (locked) FileStatus.FILE_STATUS_PASSWORD else FileStatus.FILE_STATUS_VALID
        } catch (e: Throwable) {
            FileStatus.FILE_STATUS_ERROR
        }
    }
}
