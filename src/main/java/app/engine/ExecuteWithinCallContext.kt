/*
 * Passes the request to the engine's O only while the engine's Job is active; a missing Job counts
 * as closed and throws.
 */
package app.engine

import kotlinx.coroutines.Job

internal class ExecuteWithinCallContext(
    private val client: HttpClientEngine,
    private val request: Hh.e_2
) {
    suspend fun execute(): Any? {
        val clientJob = client.coroutineContext[Job]
        if (clientJob?.isActive != true) {
            throw Bh.a_2("Client already closed")
        }
        return client.O(request)
    }
}
