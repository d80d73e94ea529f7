/*
 * Registers a new request and starts polling coroutines. Everything runs while holding
 * requestMutex, so pollNextTask and cleanup can't see a half-updated queue.
 */
package mivora.request

import mivora.MivoRaResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlin.math.abs

// 在锁内登记任务：先取消同 id 的旧任务，等待中的任务超过 20 个时淘汰与当前值相差最远的任务，
// 再按并发上限补足取任务的协程
suspend fun addTaskSuspendLambda(
    taskId: Long,
    requestPriority: Int,
    requestJob: Deferred<MivoRaResult>
) {
    MivoRaRequestManager.requestMutex.withLock {
        // cancelTask takes no lock itself, so calling it here while the non-reentrant Mutex is
        // held does not deadlock.
        MivoRaRequestManager.cancelTask(taskId, "添加任务取消同id的")
        val task = MivoRaRequestManager.RequestTask(
            taskId = taskId,
            priority = requestPriority,
            job = requestJob
        )
        requestJob.invokeOnCompletion(
            TaskCompletionHandler(
                taskId = taskId,
                job = requestJob,
                task = task
            )
        )
        MivoRaRequestManager.tasksById[taskId] = task

        // Only waiting tasks are counted. For example, with 21 waiting, currentValue 10 and
        // priorities 2 and 15, the distances are 8 and 5, so the task with priority 2 is evicted.
        while (!MivoRaRequestManager.stopped && MivoRaRequestManager.tasksById.size > 20) {
            val task = if (MivoRaRequestManager.currentValue < 0) {
                MivoRaRequestManager.tasksById.values.lastOrNull()
            } else {
                MivoRaRequestManager.tasksById.values.maxByOrNull { abs(it.priority - MivoRaRequestManager.currentValue) }
            }
            if (task != null) {
                MivoRaRequestManager.tasksById.remove(task.taskId)
                task.job.cancel(null)
            }
        }


        // For example, with a limit of 4, 1 runnable task, 5 waiting tasks and runningCount 0, the
        // count is min(4, 6) − 0 = 4 pollers. A zero or negative count launches none.
        repeat(Math.min(MivoRaRequestManager.concurrencyLimit, MivoRaRequestManager.runnableTasks.size + MivoRaRequestManager.tasksById.size) - MivoRaRequestManager.runningCount) {
            MivoRaRequestManager.scope.launch(Dispatchers.Default) {
                pollTaskBlock()
            }
        }
    }
}
