package relay

import events.Event

/** Hands an [Event] on to the listener its [callback]'s outer holder keeps (app.pdf.ActionRunnable 5). */
class EventRelay(@JvmField val callback: Callback) {
    class Callback(@JvmField val outer: Outer)

    class Outer(@JvmField val listener: Listener)

    fun interface Listener {
        fun onEvent(event: Event)
    }
}
