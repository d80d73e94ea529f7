package pdf

import elvibex.office.viewer.filereader.create.CreatePdfActivity

/** What another version's create screen last made (`app/ui/handlers/ActionHandler` 2 keeps it when it closes). */
object PdfCreateState {
    var created = false
    var pdfPage: CreatePdfActivity.PdfPage? = null
    var imageCount = 0
    var layoutType = 0
}
