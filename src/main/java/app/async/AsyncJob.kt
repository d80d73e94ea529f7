package app.async

/** Another version's job that runs off the main thread; `app/ui/handlers/DispatchTask` 5 ends it, done. */
fun interface AsyncJob {
    fun finish(success: Boolean)
}
