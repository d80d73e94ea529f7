package app.engine

import Di.x0_2

internal class ExecuteWithinCallContext(
    private val client: HttpClientEngine,
    private val request: Hh.e_2
) {
    suspend fun execute(): Any? {
        val clientJob = client.e()[x0_2.a_2.a]
        if (clientJob?.b() != true) {
            throw Bh.a_2("Client already closed")
        }
        return client.O(request)
    }
}
