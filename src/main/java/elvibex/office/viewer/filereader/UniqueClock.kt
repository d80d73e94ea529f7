package elvibex.office.viewer.filereader

/** The last time stamp handed out, so that the viewer's timers count from strictly increasing times. */
object UniqueClock {
    @JvmField
    var lastTime = 0L
}
