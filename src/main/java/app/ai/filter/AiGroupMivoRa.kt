/*
 * Runs one request as a pipeline step. A null request yields a failure result. A non-empty file
 * already at the request path is decoded and returned as a cached success. Otherwise a lazily
 * started job is handed to MivoRaRequestManager and awaited. The source bitmap's width and height
 * go to both the cache loader and the request task, and both catch blocks rethrow cancellation
 * while turning other errors into a null or FailureResult.
 */
package app.ai.filter

import android.content.Context
import android.graphics.Bitmap
import mivora.MivoRaRequest
import mivora.MivoRaResult
import mivora.request.MivoRaRequestManager
import mivora.request.MivoRaRequestTask
import images.BitmapTools as BitmapCacheLoader
import logging.Logger
import filters.FilterPipeline
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class AiGroupMivoRa(
    context: Context
) : FilterPipeline(context) {

    /**
     * The step has no filters to prepare; its work is done in invokeProcess.
     */
    override fun setupFilters() {
    }

    override suspend fun invokeProcess(
        data: MivoRaRequest?,
        context: Context,
        srcBitmap: Bitmap?
    ): MivoRaResult {
        // Logged before the null check, so a null request is logged with null priority and id.
        Logger.log("AiGroupMivoRa ${data?.priority}: start ${data?.id}")
        if (data == null) {
            return MivoRaResult.FailureResult(Throwable("data is null"))
        }
        try {
            val cachedBitmap = loadCachedBitmap(
                context = context,
                srcBitmap = srcBitmap,
                request = data
            )
            if (cachedBitmap != null) {
                Logger.log("AiGroupMivoRa ${data.priority}: cache ${data.id}")
                return MivoRaResult.SuccessResult(
                    bitmap = cachedBitmap,
                    cache = true
                )
            }

            return runAiJob(
                context = context,
                srcBitmap = srcBitmap,
                request = data,
            )
        } catch (e: Throwable) {
            // The caller's cancellation must propagate rather than be reported as a failed
            // request; swallowing it would let a cancelled caller resume with a FailureResult.
            if (e is CancellationException) {
                Logger.log("AiGroupMivoRa ${data?.priority}: cancel ${data?.id},message=${e.message}")
                throw e
            }
            e.printStackTrace()
            Logger.log("AiGroupMivoRa ${data?.priority}: catch ${e.message} ${data?.id}")
            return MivoRaResult.FailureResult(e)
        } finally {
            Logger.log("AiGroupMivoRa ${data?.priority}: end ${data?.id}")
        }
    }

    private suspend fun loadCachedBitmap(
        context: Context,
        srcBitmap: Bitmap?,
        request: MivoRaRequest
    ): Bitmap? {
        return try {
            val cachedFile = File(request.path)
            // A zero-length file counts as a miss, so an empty file at request.path falls through
            // to runAiJob.
            if (cachedFile.exists() && cachedFile.length() > 0) {
                BitmapCacheLoader.load(
                    context = context,
                    path = request.path,
                    referenceWidth = srcBitmap?.width,
                    referenceHeight = srcBitmap?.height
                )
            } else {
                null
            }
        } catch (t: Throwable) {
            // Any other error while reading the file is treated as a cache miss, so the request is
            // processed again instead of failing.
            if (t is CancellationException) throw t
            t.printStackTrace()
            null
        }
    }

    private suspend fun runAiJob(
        context: Context,
        srcBitmap: Bitmap?,
        request: MivoRaRequest,
    ): MivoRaResult {
        val scope = MivoRaRequestManager.scope
        // With LAZY start the request body does not run until something starts or awaits the job.
        // Here it is only handed to MivoRaRequestManager.
        val job = scope.async(
            context = Dispatchers.IO,
            start = CoroutineStart.LAZY
        ) {
            Logger.log("AiGroupMivoRa ${request.priority}: request ${request.id}")
            val aiRequestTask = MivoRaRequestTask(context, request)
            // When srcBitmap is null, both dimensions are passed as null.
            val result = aiRequestTask.process(srcBitmap?.width, srcBitmap?.height)
            Logger.log("AiGroupMivoRa ${request.priority}: requestEnd ${request.id},result=${result}")
            result
        }

        // Registration runs in its own coroutine, so runAiJob reaches the suspension below without
        // waiting for addTask to return.
        scope.launch(
            context = Dispatchers.Default,
            start = CoroutineStart.DEFAULT
        ) {
            MivoRaRequestManager.addTask(
                dataId = request.id,
                priority = request.priority,
                deferred = job
            )
        }
        // Wait for the queued lazy job; cancelling the caller cancels the job too.
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation {
                job.cancel()
            }
            // An error here includes cancellation of the job itself. That case resumes the caller
            // with a FailureResult rather than throwing.
            job.invokeOnCompletion { error ->
                if (error != null) {
                    continuation.resume(MivoRaResult.FailureResult(error))
                } else {
                    // Completion without an error means the job finished normally, so getCompleted
                    // returns its value without throwing.
                    continuation.resume(job.getCompleted())
                }
            }
        }
    }
}
