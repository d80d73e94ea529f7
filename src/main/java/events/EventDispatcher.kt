package events

/** Hands an event on to those who hear it, as app.callback.CommandRunnable 1 asks. */
fun interface EventDispatcher {
    fun dispatch(event: Event)
}
