package elvibex.office.viewer.filereader.viewer.pdf

import host.ConvertHost

/**
 * The PDF editor screen (the editor's issue writes it); here only the type that the document opener
 * closes when a tool's result opens from the editor.
 */
abstract class PdfEditActivity : ConvertHost()
