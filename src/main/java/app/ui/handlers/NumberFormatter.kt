package app.ui.handlers

import strings.StringLookup

/** Appends a hidden label and a number to a log line (`app/pdf/document/PageRecorder`'s page scale). */
object NumberFormatter {
    @JvmStatic
    fun appendFloat(text: String, key: String, builder: StringBuilder, value: Float): StringBuilder =
        builder.append(StringLookup.resolve(text, key)).append(value)
}
