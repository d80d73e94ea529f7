package events

/** An event handed to an [EventDispatcher]. */
interface Event
