package text

import app.editlog.Analytics

/** Appends [first] and [second] to [builder]; the whole text. */
object StringFormatter {
    @JvmStatic
    fun append(builder: StringBuilder, first: String, second: String): String =
        builder.append(first).append(second).toString()

    /** Appends [first] to [builder] and sends the text as an event with [second]. */
    @JvmStatic
    fun appendAndSend(builder: StringBuilder, first: String, second: String) =
        Analytics.logEvent(Analytics.shared, builder.append(first).toString(), second)
}
