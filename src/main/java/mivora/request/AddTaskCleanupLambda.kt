/*
 * Runs after a task's job completes and removes the task from both collections.
 */
package mivora.request

import mivora.MivoRaResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.withLock

// 任务结束后在锁内清理：tasksById 中仍是同一个 job 时才移除，并从 runnableTasks 中移除该任务
suspend fun addTaskCleanupLambda(
    taskId: Long,
    job: Deferred<MivoRaResult>,
    task: MivoRaRequestManager.RequestTask
) {
    MivoRaRequestManager.requestMutex.withLock {
        val t = MivoRaRequestManager.tasksById[taskId]
        // The identity check keeps an older job's cleanup from removing a newer task that reused
        // the same id.
        if (t?.job === job) MivoRaRequestManager.tasksById.remove(taskId)
        MivoRaRequestManager.runnableTasks.remove(task)
    }
}
