package app.animation

import android.view.Choreographer

/** Runs [task] on the next frame ([FrameScheduler]'s step). */
class FrameRunnable(private val task: Runnable) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) = task.run()
}
