package executor

import app.callback.CommandRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs its tasks one after another on [executor]; each task, done or failed, starts the next (CommandRunnable 5). */
class SequentialExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.offer(CommandRunnable(5, command, this))
        if (active == null) runNext()
    }

    @Synchronized
    fun runNext() {
        active = tasks.poll()
        active?.let(executor::execute)
    }
}
