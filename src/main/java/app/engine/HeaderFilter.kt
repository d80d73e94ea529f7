package app.engine

/**
 * Passes headers to [headerSink], skipping the content length and type.
 * Listed headers are passed value by value, others as one joined value.
 */
class HeaderFilter(@JvmField val headerSink: Ch.d_2) : (String, List<String>) -> Unit {
    override fun invoke(key: String, values: List<String>) {
        when (key) {
            "Content-Length" -> return
            "Content-Type" -> return
        }

        if (key in Bh.s_2.a) {
            values.forEach { value -> headerSink.invoke(key, value) }
        } else {
            val concatenated = values.joinToString(if ("Cookie" == key) "; " else ",")
            headerSink.invoke(key, concatenated)
        }
    }
}
