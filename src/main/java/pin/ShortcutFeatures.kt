package pin

/** Whether the file screens offer home-screen shortcuts. */
object ShortcutFeatures {
    @JvmField
    var enabled: Boolean = true
}
