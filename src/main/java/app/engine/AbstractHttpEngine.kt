package app.engine

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/**
 * Base engine with a lazily created dispatcher and coroutine context.
 *
 * Closing is guarded by an atomic compare-and-set, so it runs at most once.
 */
abstract class AbstractHttpEngine : Bh.b_2 {

    /**
     * Close state: 0 while open, 1 once closed. Updated only through [closedUpdater].
     */
    @Volatile
    private var closed = 0

    /**
     * Lazily created dispatcher of this engine.
     */
    @JvmField
    val dispatcher: Lazy<Any?> = lazy(DeferredAction(0, this))

    /**
     * Lazily created coroutine context of this engine.
     */
    @JvmField
    val callContext: Lazy<Any?> = lazy(DeferredInit(0, this))

    /**
     * Registers this engine's interceptor in the client's pipeline.
     */
    final override fun B0(client: yh.a_2) {
        val interceptor = Bh.f_2(client, this, null)
        client.g.f(Hh.i_2.i, interceptor)
    }

    /**
     * Completes the context's job on the first call; later calls do nothing.
     */
    final override fun close() {
        if (closedUpdater.compareAndSet(this, 0, 1)) {
            val handle = e()[Job] as? CompletableJob
            if (handle != null) {
                handle.complete()
                return
            }
        }
    }

    final override fun e(): CoroutineContext = callContext.value as CoroutineContext

    /**
     * Returns a set of capabilities supported by this engine.
     */
    override fun s0(): Set<Bh.j_2<*>> = emptySet()

    companion object {
        /**
         * Atomic field updater for the [closed] field.
         */
        @JvmField
        val closedUpdater: AtomicIntegerFieldUpdater<AbstractHttpEngine> =
            AtomicIntegerFieldUpdater.newUpdater(AbstractHttpEngine::class.java, "closed")
    }
}
