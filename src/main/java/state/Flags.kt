package state

/** Whether the decor view's wait is on; app.pdf.ActionRunnable 4 ends it. */
object Flags {
    @JvmField
    var active = false
}
