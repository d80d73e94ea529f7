package callbacks

/** Told of a failure (app/callback/DelayedActionRunnable 5 hands it one); nothing here waits on one. */
fun interface ErrorCallback {
    fun invoke(error: Throwable)
}
