package watch

/** Something that checks what it watches when told (app/callback/DelayedActionRunnable 6); nothing here watches. */
fun interface Watcher {
    fun check()
}
