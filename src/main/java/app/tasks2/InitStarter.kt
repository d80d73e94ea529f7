package app.tasks2

/** Whether the Bigo ad SDK's start is done: `BigoInitListener` sets it, `app/dispatch/CodeDispatchRunnable` 7 clears it on the time-out. */
object InitStarter {
    @JvmStatic var initialized = false

    @JvmStatic
    fun onInitResult(success: Boolean) {
        initialized = success
    }
}
