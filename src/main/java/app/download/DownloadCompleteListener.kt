/*
 * Handles the end of an asset pack state query and resumes the waiting coroutine with a failure
 * when no usable result comes back. It first logs the time since the shared start reference and
 * the task's cancel, success and completion flags. A failed task, a missing or empty state map, or
 * any thrown exception each resume the continuation with Failure(-100). All resumes go through
 * resumeSafely, so a continuation that was already resumed or cancelled is left alone.
 */
package app.download

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.assetpacks.AssetPackState
import kotlinx.coroutines.CancellableContinuation
import logging.Logger
import com.google.android.play.core.assetpacks.AssetPackStates
import strings.StringLookup
import kotlin.jvm.internal.Ref

class DownloadCompleteListener<TResult>(
    private val startRef: Ref.LongRef,
    private val itemId: String,
    private val continuation: CancellableContinuation<InstallResult>
) : OnCompleteListener<TResult> {

    override fun onComplete(task: Task<TResult>) {
        try {
            Logger.log(
                StringLookup.decode("", "") + (System.currentTimeMillis() - startRef.element)
            )
            Logger.log(StringLookup.decode("", "") + task.isCanceled)
            Logger.log(StringLookup.decode("", "") + task.isSuccessful)
            Logger.log(StringLookup.decode("", "") + task.isComplete)

            if (task.isSuccessful) {
                // The cast assumes the task result is an AssetPackStates; any other type throws
                // ClassCastException, and the outer catch turns that into Failure(-100).
                val results: Map<String, AssetPackState>? =
                    (task.result as AssetPackStates).packStates()

                if (results.isNullOrEmpty()) {
                    continuation.resumeSafely(InstallResult.Failure(-100))
                    return
                }

                // If itemId is not a key in the map, both the status and the name are logged as
                // null.
                val itemResult = results[itemId]
                val itemResultState = itemResult?.status()
                val itemResultStateString = itemResult?.name()

                Logger.log(StringLookup.decode("", "") + itemResultState)
                Logger.log(StringLookup.decode("", "") + itemResultStateString)
            } else {
                Logger.log(StringLookup.decode("", "") + task.exception)
                continuation.resumeSafely(InstallResult.Failure(-100))
            }
        } catch (e: Exception) {
            Logger.log(StringLookup.decode("", "") + e)
            continuation.resumeSafely(InstallResult.Failure(-100))
        }
    }
}
