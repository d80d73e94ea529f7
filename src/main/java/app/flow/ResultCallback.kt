package app.flow

/** Hears the end of an [ImageOverlay]'s job, on the main thread: whether it succeeded. */
interface ResultCallback {
    fun onResult(success: Boolean)
}
