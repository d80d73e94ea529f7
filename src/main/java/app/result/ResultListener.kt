package app.result

/** Hears a result (`app/ui/handlers/DispatchTask` 14 hands on none). */
fun interface ResultListener {
    fun deliver(result: Any?)
}
