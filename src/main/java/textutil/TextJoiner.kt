package textutil

import strings.StringLookup

/** Appends a hidden text (handed through [StringLookup]) and [value] to [builder]; the whole text. */
object TextJoiner {
    @JvmStatic
    fun appendAndBuild(text: String, key: String, value: String, builder: StringBuilder): String =
        builder.append(StringLookup.resolve(text, key)).append(value).toString()
}
