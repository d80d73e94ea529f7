package ad

/** The ads' settings: [isDebug] turns on the debug build's extra refreshes. */
object AdConfig {
    @JvmStatic
    var isDebug = false
}
