/*
 * Holds the shared queue of AI request jobs. tasksById holds waiting tasks, and runnableTasks
 * holds tasks taken by pollNextTask. requestMutex guards the moves between the two collections.
 * The cancel functions only cancel jobs; removing tasks is left to the code that runs on job
 * completion.
 */
package mivora.request

import mivora.MivoRaResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import logging.Logger
import util.ListFactory
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.math.abs

object MivoRaRequestManager {

    class RequestTask(val taskId: Long, val priority: Int, val job: Deferred<MivoRaResult>){
    }

    var scope: CoroutineScope = MainScope()

    var concurrencyLimit = 4 // 最大并发任务数
    var semaphore = Semaphore(concurrencyLimit)
    var stopped = false

    /**
     * A negative value means there is no reference point, and polling or eviction then takes the
     * last value in the map's iteration.
     */
    var currentValue = -1

    /**
     * This value is subtracted from the number of pollers launched. In this file it is only reset,
     * in resetQueue.
     */
    var runningCount = 0

    /**
     * ConcurrentHashMap iteration follows no insertion order.
     */
    val tasksById = ConcurrentHashMap<Long, RequestTask>()
    val runnableTasks = ListFactory.newList<RequestTask>()
    val requestMutex = Mutex()

    /**
     * Picks the waiting task whose priority is closest to currentValue. For example, with
     * currentValue 10 and priorities 7, 12 and 20, the distances are 3, 2 and 10, so the task with
     * priority 12 is picked. The task is added to runnableTasks before it leaves the map, so a
     * lookup by id finds it in one collection or the other.
     */
    suspend fun pollNextTask(): RequestTask? {
        requestMutex.withLock {
            val task = if (currentValue < 0) {
                tasksById.values.lastOrNull()
            } else {
                tasksById.values.minByOrNull { abs(it.priority - currentValue) }
            }
            task?.let {
                runnableTasks.add(task)
                tasksById.remove(task.taskId)
            }
            Logger.log("AiGroupMivoRa : curr=$currentValue get=${task?.priority}")
            return task
        }
    }

    /**
     * Searches both collections, because the task may still be waiting or may already have been
     * taken.
     */
    fun cancelTask(id: Long, reason: String? = null){
        val task = tasksById[id]
        task?.job?.let {
            it.cancel(
                reason ?: "根据id手动取消任务"
            )
        }
        val task2 = runnableTasks.firstOrNull { it.taskId == id }
        task2?.let {
            it.job.cancel(
                reason ?: "根据id手动取消任务"
            )
        }
    }

    fun cancelAll(){
        // Copies each collection before iterating, then clears it. The mutex is not taken here.
        tasksById.values.toList().forEach {
            it.job.cancel(
                "取消所有任务"
            )
        }
        tasksById.clear()

        runnableTasks.toList().forEach {
            it.job.cancel(
                "取消所有任务"
            )
        }
        runnableTasks.clear()
    }

    /**
     * Fire-and-forget: the caller returns before the cancellation happens.
     */
    fun cancelTaskInBackground(id: Long, reason: String? = null){
        scope.launch(Dispatchers.Default) {
            cancelTask(
                id = id,
                reason = reason
            )
        }
    }

    // 等待指定 id 的任务结束，找不到任务时返回 null
    suspend fun cancelTaskAndWait(id: Long): MivoRaResult? {
        var job: Deferred<MivoRaResult>? = null
        // Only the lookup is locked. Cancelling and waiting happen outside the lock, so the job's
        // own cleanup can still take the mutex.
        requestMutex.withLock {
            job = tasksById[id]?.job ?: runnableTasks.firstOrNull { it.taskId == id }?.job
        }
        val waitJob = job ?: return null
        waitJob.cancel("根据id手动取消任务")
        // If the job is already complete, invokeOnCompletion runs the handler at once. The result
        // is returned only when the job finished normally before the cancel took effect; otherwise
        // the function returns null.
        return suspendCancellableCoroutine { continuation ->
            waitJob.invokeOnCompletion { cause ->
                continuation.resume(if (cause == null) waitJob.getCompleted() else null)
            }
        }
    }

    /** Queues an AI request ([deferred], started lazily) under its page's id, ahead by its nearness to [currentValue]. */
    suspend fun addTask(dataId: Long, priority: Int, deferred: Deferred<MivoRaResult>) {
        addTaskSuspendLambda(dataId, priority, deferred)
    }

    /** Cancels every request and forgets them (a scan ends). */
    fun resetQueue() {
        // Runs without requestMutex, unlike pollNextTask.
        cancelAll()
        runningCount = 0
        currentValue = -1
    }
}
