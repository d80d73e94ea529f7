/*
 * Declares an engine that is both a CoroutineScope and Closeable, plus a static helper that runs
 * one request inside a fresh call Job. The helper links that Job to the caller's Job, starts the
 * work with async in the client's scope and suspends until the result arrives.
 */
package app.engine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import java.io.Closeable
import kotlin.coroutines.coroutineContext

interface HttpClientEngine : CoroutineScope, Closeable {

    fun B0(client: yh.a_2)

    suspend fun O(request: Hh.e_2): Any?

    fun s0(): Set<Bh.j_2<*>>

    object a_2 {

        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        suspend fun executeWithinCallContext(
            client: Bh.i_2,
            request: Hh.e_2
        ): Any? {
            // The new Job is a child of request.e, so cancelling request.e also cancels this call.
            val callJob = Job(request.e)
            val fullContext = client.e() + callJob + Bh.n.a
            val parentJob = coroutineContext[Job]
            if (parentJob != null) {
                // Internal overload: onCancelling=true fires the handler as soon as the caller
                // starts cancelling, and invokeImmediately=true fires it at once if the caller is
                // already cancelling or complete.
                val handle = parentJob.invokeOnCompletion(true, true, Bh.r_2(callJob))
                callJob.invokeOnCompletion(Bh.q_2(0, handle))
            }

            val deferred = client.async(
                fullContext + Bh.o_2(fullContext),
                block = { ExecuteWithinCallContext(client, request).execute() }
            )
            // await rethrows any exception from the block, including the closed-client error.
            return deferred.await()
        }
    }
}
