package counter

/** Lets go of what it holds, as app.callback.CommandRunnable 6 asks. */
fun interface Releaser {
    fun release()
}
