package elvibex.office.viewer.filereader.process

import android.content.Context
import app.cache.model.FileModel
import lib.pdfeditor.ZjPDFCore
import logging.Logger

/** Finds whether a PDF asks for a password and keeps the answer on the file (pwdState 1 locked, 2 open). */
object FileProcessor {

    fun process(context: Context, fileModel: FileModel) {
        if (fileModel.type != 1 || !fileModel.needsPassword()) return
        try {
            val core = ZjPDFCore(context, fileModel.path)
            try {
                fileModel.pwdState = if (core.needsPassword()) 1 else 2
            } finally {
                core.onDestroy()
            }
        } catch (e: Throwable) {
            Logger.logError("fpp", e)
        }
    }

    fun checkPassword(context: Context, fileModel: FileModel) = process(context, fileModel)
}
