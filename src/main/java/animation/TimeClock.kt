package animation

/**
 * The last time handed out by the program's strictly increasing clock: callers take the current
 * time, move it past [lastTime] and store it back.
 */
object TimeClock {
    @JvmField
    @Volatile
    var lastTime: Long = 0L

    /** The same clock, as the AI filter's requests name it. */
    @JvmStatic
    var last: Long
        get() = lastTime
        set(value) {
            lastTime = value
        }
}
