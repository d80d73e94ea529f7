package app.action

/** The home's banner state the storage hint's report reads (an ad's showing mode, whether the first may pass, its queue). */
object ActionState {
    @JvmField
    var mode = 0

    @JvmField
    var allowFirst = false

    @JvmField
    var queued = 0
}
