package app.bytechannel

import io.ktor.utils.io.F_2
import io.ktor.utils.io.i_2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope

/**
 * Returns the channel that ObservableCoroutine fills, started in GlobalScope.
 */
fun i_2.observable(
    context: CoroutineContext,
    contentLength: Long?,
    listener: suspend (Long, Long?) -> Unit,
): i_2 = F_2.b(
    GlobalScope,
    context,
) { ObservableCoroutine(this@observable, listener, contentLength) }.a
