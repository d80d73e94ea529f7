/*
 * Keeps at most one pending timeout per token: scheduling a token again cancels its earlier
 * runnable, and when the 90-minute delay passes the runnable tells tokenHandler to stop the token.
 * cancel removes and cancels the pending runnable.
 */
package app.pdf

import scheduling.RunnableScheduler
import scheduling.Token
import scheduling.TokenHandler
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class TokenScheduler(val runnableScheduler: RunnableScheduler, val tokenHandler: TokenHandler)
{
    // Tokens still pending after this delay are stopped.
    val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90L)

    val pendingTasks = LinkedHashMap<Token, Runnable>()

    val lock = Any()

    fun cancel(token: Token) {
        // The map is changed under the lock, but the scheduler is cancelled outside it.
        val runnable = synchronized(lock) { pendingTasks.remove(token) }
        runnable?.let { runnableScheduler.cancel(runnable) }
    }

    fun schedule(value: Token)
    {
        val runnable = ActionRunnable(0, this, value)

        synchronized(lock)
        {
            val previous = pendingTasks.put(value, runnable)
            // A token scheduled twice replaces its entry, and the older runnable is cancelled so
            // only the newest one fires.
            previous?.let { runnableScheduler.cancel(it) }
        }

        // The runnable is registered in the map before it is scheduled.
        runnableScheduler.schedule(runnable, timeoutMillis)
    }
}
