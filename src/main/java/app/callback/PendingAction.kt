package app.callback

/** What waits for the loading dialog to close (CommandRunnable 0). */
fun interface PendingAction {
    fun invoke()
}
