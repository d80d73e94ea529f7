/*
 * Opens the PDF at the given path into the shared ChildBox repository, checks the password, then
 * records the path, password and preview cell size in pixels and emits the page count to the
 * collector. The handle is stored before the password check, so it stays in the repository even
 * when -1 is emitted.
 */
package app.convert

import elvibex.office.viewer.filereader.R
import android.content.Context
import lib.pdfeditor.ZjPDFCore as PdfDocumentHandle
import kotlinx.coroutines.flow.FlowCollector

class PdfOrganizeLoadCoroutine(
    private val context: Context,
    private val filePath: String,
    private val password: String?,
) {

    // Emits the page count, or -1 when the document needs a password that was not supplied or is wrong.
    suspend operator fun invoke(collector: FlowCollector<Int>) {
        val repository = ChildBox
        val handle = PdfDocumentHandle(this.context, this.filePath)
        repository.pdfCore = handle
        if (handle.needsPassword()) {
            // An empty password is treated like a missing one and is never tried against the
            // document.
            if (this.password == null || this.password.isEmpty() || !handle.authenticatePassword(this.password)) {
                repository.passwordRequired.setValue(true)
                collector.emit(-1)
                return
            }
        }
        repository.filePath = this.filePath
        repository.password = this.password
        repository.widthPx = this.context.resources.getDimensionPixelSize(R.dimen.itemtheme_page_preview_grid_width)
        repository.heightPx = this.context.resources.getDimensionPixelSize(R.dimen.itemtheme_page_preview_grid_height)
        val pdfCore = repository.pdfCore
        val countPages = pdfCore!!.countPages()
        repository.reset()
        collector.emit(countPages)
    }
}
