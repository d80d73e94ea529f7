package com.zaldadex.pdfscanner.baselib.utils

/**
 * The file extensions of each document kind the file index looks for.
 */
object MimeTypes {
    @JvmField
    val PDF = arrayOf("pdf")

    @JvmField
    val WORD = arrayOf("doc", "docx", "docm", "dot", "dotx", "dotm")

    @JvmField
    val EXCEL = arrayOf("xls", "xlsx", "xlsm", "xlt", "xltx", "xltm")

    @JvmField
    val PPT = arrayOf("ppt", "pptx", "pptm", "pps", "ppsx", "ppsm", "pot", "potx", "potm")

    @JvmField
    val TXT = arrayOf("txt")

    @JvmField
    val OTHERS = arrayOf("rtf")
}
