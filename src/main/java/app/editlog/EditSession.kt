package app.editlog

/** The edit sessions still pending, by key; `app/dialog/ClickHandler` 10 drops one as PowerPoint to PDF starts. */
object EditSession {
    @JvmField
    val pending = HashSet<String>()
}
