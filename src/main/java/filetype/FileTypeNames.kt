package filetype

/** The event name of a document type as Word/PPT to PDF numbers them (1 Word, 2 PPT, 3 Excel, 4 TXT). */
object FileTypeNames {
    @JvmStatic
    fun nameOf(type: Int) = when (type) {
        2 -> "ppt"
        3 -> "excel"
        4 -> "txt"
        else -> "word"
    }
}
