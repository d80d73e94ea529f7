package config

/** The app's state that the tool events are told apart by; nothing in this build sets it yet. */
object AppStatus {
    @JvmField
    var isActive = false
}
