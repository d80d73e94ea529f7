package common

import strings.StringLookup

/** Appends a hidden text (handed through [StringLookup], decoded nowhere) and [value] to [builder]. */
object TextAppender {
    @JvmStatic
    fun append(text: String, key: String, value: String, builder: StringBuilder) {
        builder.append(StringLookup.resolve(text, key)).append(value)
    }
}
