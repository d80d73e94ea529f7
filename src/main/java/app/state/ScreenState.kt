package app.state

/** Whether a tab's fragment is on screen (cleared when its view goes). */
object ScreenState {
    @JvmField
    var active = false
}
