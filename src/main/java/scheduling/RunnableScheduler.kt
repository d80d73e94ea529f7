package scheduling

/** Runs a [Runnable] after a delay, or drops it before it runs (app.pdf.TokenScheduler). */
interface RunnableScheduler {
    fun schedule(runnable: Runnable, delayMillis: Long)

    fun cancel(runnable: Runnable)
}
