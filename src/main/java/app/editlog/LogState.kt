package app.editlog

/** The log's mode, which [LogInitializer] reads. */
object LogState {
    @JvmField
    var mode = 0
}
