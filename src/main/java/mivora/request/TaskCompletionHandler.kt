package mivora.request

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import mivora.MivoRaResult

/** When a queued AI request ends, takes it out of the manager's lists. */
class TaskCompletionHandler(
    private val taskId: Long,
    private val job: Deferred<MivoRaResult>,
    private val task: MivoRaRequestManager.RequestTask
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        MivoRaRequestManager.scope.launch { addTaskCleanupLambda(taskId, job, task) }
    }
}
