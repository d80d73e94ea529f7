package app.format

/** Log lines built from hidden-string parts around a value. */
object LogText {
    @JvmStatic
    fun appendValue(prefix: String, key: String, builder: StringBuilder, value: Any?): StringBuilder =
        builder.append(prefix).append(value)
}
