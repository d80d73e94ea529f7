package textformat

import strings.StringLookup

/** Appends a hidden label and a number to a log line (`app/pdf/document/PdfDocumentSession`'s save errors). */
object IntFormatter {
    @JvmStatic
    fun appendInt(value: Int, text: String, key: String, builder: StringBuilder): StringBuilder =
        builder.append(StringLookup.resolve(text, key)).append(value)
}
