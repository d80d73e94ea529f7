package text

/** Log lines built from a value between hidden-string parts. */
object StringBuilders {
    @JvmStatic
    fun appendBetween(value: Any?, before: String, after: String, builder: StringBuilder): StringBuilder =
        builder.append(before).append(value).append(after)
}
