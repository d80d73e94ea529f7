package animation

/**
 * The last time handed out by the program's strictly increasing clock: callers take the current
 * time, move it past [lastTime] and store it back.
 */
object TimeClock {
    @JvmField
    @Volatile
    var lastTime: Long = 0L
}
