package textutil

import common.TextAppender

/** Appends a hidden text and [value] to [builder] (as [TextAppender] does); the whole text. */
object TextJoiner {
    @JvmStatic
    fun appendAndBuild(text: String, key: String, value: String, builder: StringBuilder): String {
        TextAppender.append(text, key, value, builder)
        return builder.toString()
    }
}
