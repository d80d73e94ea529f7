package pdf

/**
 * The PDF tools of another version, as the left-out dispatchers know them (nothing here makes one): a tool's launcher,
 * holding the value it hands back, and an import's request, the file to import.
 */
object PdfTools {
    interface Launcher {
        val value: Any?
    }

    class ImportRequest(val path: String)
}
