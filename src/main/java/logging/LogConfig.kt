package logging

/** How much the app logs. */
object LogConfig {
    var level = 0
}
