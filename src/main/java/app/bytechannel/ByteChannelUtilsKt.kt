package app.bytechannel

import io.ktor.utils.io.F_2
import io.ktor.utils.io.i_2
import kotlin.coroutines.CoroutineContext
import provider.ValueProvider
import scopes.DetachedScope

/**
 * Returns the channel that ObservableCoroutine fills, started in DetachedScope.
 */
fun i_2.observable(
    context: CoroutineContext,
    contentLength: Long?,
    listener: ValueProvider,
): i_2 = F_2.b(
    DetachedScope.instance,
    context,
) { ObservableCoroutine(this@observable, listener, contentLength) }.a
