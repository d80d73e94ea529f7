package events

/** Hears that an event happened. */
fun interface Callback {
    fun notifyEvent()
}
