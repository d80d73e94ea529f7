package app.engine

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that carries the context of a call.
 */
class CallContextElement(@JvmField val callContext: CoroutineContext) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*>
        get() = Key

    /**
     * Key for [CallContextElement] instance in the coroutine context.
     */
    companion object Key : CoroutineContext.Key<CallContextElement>
}
