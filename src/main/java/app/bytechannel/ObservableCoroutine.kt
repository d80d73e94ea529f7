/*
 * Borrows one pooled buffer and passes each positive count to the listener as a running total
 * alongside contentLength. Once source.h() ends the loop, source.a() goes to F_2.a. The buffer
 * returns to the pool on every exit path.
 */
package app.bytechannel

import io.ktor.utils.io.D_2
import io.ktor.utils.io.F_2
import io.ktor.utils.io.W_2
import io.ktor.utils.io.i_2
import io.ktor.utils.io.y_2
import pool.BufferPools

// Copies the source into this writer's channel, notifying the listener after each chunk.
internal suspend fun W_2.ObservableCoroutine(
    source: i_2,
    listener: suspend (Long, Long?) -> Unit,
    contentLength: Long?,
) {
    var copied = 0L
    val pool = BufferPools.byteArrayPool
    val buffer = pool.borrow()

    try {
        while (!source.h()) {
            val read = y_2.e(source, buffer, buffer.size)
            if (read > 0) {
                this.a.c().h(buffer, read)
                D_2.a(this.a)
                copied += read
                listener(copied, contentLength)
            }
        }

        val cause = source.a()
        F_2.a(this.a, cause)
        // An empty stream with no cause still reports zero exactly once.
        if (cause == null && copied == 0L) {
            listener(copied, contentLength)
        }
    } finally {
        pool.recycle(buffer)
    }
}
