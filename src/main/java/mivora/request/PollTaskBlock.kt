package mivora.request

import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit

/** One of the manager's pollers: within the concurrency limit, takes the next queued request and runs it to its end. */
suspend fun pollTaskBlock() {
    val manager = MivoRaRequestManager
    manager.semaphore.withPermit {
        val task = manager.pollNextTask() ?: return
        manager.requestMutex.withLock { manager.runningCount++ }
        try {
            task.job.join()
        } finally {
            manager.requestMutex.withLock { manager.runningCount-- }
        }
    }
}
