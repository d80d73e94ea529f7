package text

/** Appends [first] and [second] to [builder]; the whole text. */
object StringFormatter {
    @JvmStatic
    fun append(builder: StringBuilder, first: String, second: String): String =
        builder.append(first).append(second).toString()
}
