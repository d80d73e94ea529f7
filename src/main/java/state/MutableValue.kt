package state

/** A value kept for a later reader (`app/dispatch/ActivityCallback` 3 sets it from a switch's answer). */
class MutableValue {
    var value: Any? = null
}
