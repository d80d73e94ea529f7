/*
 * On a failed PDF load, deletes the temporary file at the uri path if there is one, sets load
 * state 2, then reports the error.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import data.base.common.storage.TempFileManager

import app.common.base.util.ErrorReporter as CrashReporter

internal suspend fun PDFViewerActivity.handleSetViewerError(e: Throwable) {
    if (isTempFile) {
        uri?.path?.let { path ->
            TempFileManager.remove(this@handleSetViewerError.applicationContext, path)
        }
    }
    setLoadState(2)
    CrashReporter.report(e, "palepf")
}
