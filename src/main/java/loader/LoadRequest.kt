package loader

/** Another version's load request: once loaded, its listener hears of it unless it was cancelled (`app/dispatch/ActivityRunnable` 24); nothing here makes one. */
class LoadRequest(val listener: Listener) {
    @Volatile var cancelled = false

    interface Listener {
        fun onLoaded(request: LoadRequest)
    }
}
