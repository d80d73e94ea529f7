package app.editlog

/** A screen's or dialog's name in the event log: its class's. */
object ScreenNames {
    fun nameOf(screen: Any): String = screen.javaClass.simpleName
}
