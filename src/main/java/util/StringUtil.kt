package util

/** Builds a short text: what [builder] holds, then [value], then [end]. */
object StringUtil {
    @JvmStatic
    fun c(builder: StringBuilder, value: Int, end: Char): String = builder.append(value).append(end).toString()
}
