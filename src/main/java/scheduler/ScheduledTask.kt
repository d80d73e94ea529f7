package scheduler

/** A task run when its time comes (app/callback/DelayedActionRunnable 4 executes it); nothing here schedules one. */
fun interface ScheduledTask {
    fun execute()
}
