// Stand-in for the Moloco SDK, written from this program's calls: runs a suspend block while holding the mutex.
package com.moloco.sdk.internal.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LockedBlock(
    private val mutex: Mutex,
    block: Function1<*, *>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : Function2<CoroutineScope, Continuation<Any?>, Any?> {
    @Suppress("UNCHECKED_CAST")
    private val body = block as suspend () -> Any?

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        val locked: suspend () -> Any? = { mutex.withLock { body() } }
        return locked.startCoroutineUninterceptedOrReturn(continuation)
    }
}
