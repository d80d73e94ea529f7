package app.viewutil

/** Another version's view helper holding a step to run later; `app/dispatch/CodeDispatchRunnable` 3 runs it once. Nothing here makes one. */
class ViewUtil {
    @JvmField var pending: Runnable? = null

    companion object {
        @JvmStatic
        fun runPending(util: ViewUtil) {
            val task = util.pending ?: return
            util.pending = null
            task.run()
        }
    }
}
