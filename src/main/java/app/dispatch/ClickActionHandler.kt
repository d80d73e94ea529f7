package app.dispatch

/** Told of an error a click's action ends in (`app/ui/handlers/ViewActionRunnable` 5 hands it one). */
fun interface ClickActionHandler {
    operator fun invoke(error: Throwable)
}
