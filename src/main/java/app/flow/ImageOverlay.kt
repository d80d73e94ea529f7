package app.flow

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

/**
 * An obfuscator-merged name: the office viewer's find bar runs its job on the engine's document through it
 * (app/flow/ActionClickListener 0): one at a time ([busy]), off the main thread ([DispatchRunnable] 0), its result
 * handed to its [ResultCallback] on the main thread ([ResultDispatcher]) no sooner than [delay] after it began.
 * [pending] and [cancelled] (set by nothing here) drop the result. Nothing here makes one.
 */
class ImageOverlay(@JvmField val delay: Long, @JvmField val onFinish: Runnable) {
    @JvmField val handler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
    @JvmField val startTime = AtomicLong()
    @JvmField var busy = false
    @JvmField var pending = false
    @JvmField var cancelled = false

    fun start(callback: ResultCallback, action: () -> Boolean) {
        busy = true
        startTime.set(System.currentTimeMillis())
        worker.execute(DispatchRunnable(0, this, action, callback))
    }

    companion object {
        /** The one background thread the jobs run on (a new executor per job would leave a thread behind each time). */
        private val worker = Executors.newSingleThreadExecutor()

        /** The job's state was logged here under hidden texts: nothing is kept. */
        @JvmStatic
        fun reportState() {}
    }
}
