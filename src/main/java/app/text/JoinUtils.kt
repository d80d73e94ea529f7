package app.text

object JoinUtils {

    /** Appends [parts] to [builder] and gives the whole text. */
    fun join(builder: StringBuilder, vararg parts: String): String {
        for (part in parts) builder.append(part)
        return builder.toString()
    }
}
