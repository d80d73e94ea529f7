package background

/** A merged task not in the tree, with the one kind `app/dispatch/ActivityRunnable` 3 uses: 0 runs the worker's work. */
class BackgroundTask(private val kind: Int, private val worker: BackgroundWorker) : Runnable {
    override fun run() {
        worker.work.run()
    }
}
