package app.engine

import Di.K_2
import Di.x0_2
import Di.z0_2
import java.io.Closeable
import kotlin.coroutines.coroutineContext

interface HttpClientEngine : K_2, Closeable {

    fun B0(client: yh.a_2)

    suspend fun O(request: Hh.e_2): Any?

    fun s0(): Set<Bh.j_2<*>>

    object a_2 {

        @JvmStatic
        suspend fun executeWithinCallContext(
            client: Bh.i_2,
            request: Hh.e_2
        ): Any? {
            val callJob = z0_2(request.e)
            val fullContext = client.e() + callJob + Bh.n.a
            val parentJob = coroutineContext[x0_2.a_2.a]
            if (parentJob != null) {
                val handle = parentJob.M(true, true, Bh.r_2(callJob))
                callJob.g(Bh.q_2(0, handle))
            }

            val deferred = Di.g_2.a(
                client,
                fullContext + Bh.o_2(fullContext),
                { ExecuteWithinCallContext(client, request).execute() },
                2
            )
            return deferred.D()
        }
    }
}
