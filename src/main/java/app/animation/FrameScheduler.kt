package app.animation

import android.animation.ValueAnimator
import android.view.Choreographer
import app.dispatch.CodeDispatchRunnable

/**
 * Another version's frame scheduler: its [callbacks] run on each frame, those in [timestamps] once their start
 * time has passed; its frame step ([frameTask], `app/dispatch/CodeDispatchRunnable` 2) drops the removed ones and
 * posts itself again while some remain. Nothing here makes one.
 */
class FrameScheduler {
    fun interface FrameCallback {
        fun doFrame(frameTime: Long)
    }

    class DurationListener {
        @JvmField var scaleListener: ValueAnimator.DurationScaleChangeListener? = null
    }

    class Holder {
        val choreographer: Choreographer by lazy { Choreographer.getInstance() }
    }

    class Dispatcher(@JvmField val scheduler: FrameScheduler)

    @JvmField val callbacks = ArrayList<FrameCallback?>()
    @JvmField val timestamps = HashMap<FrameCallback, Long>()
    @JvmField var needsCleanup = false
    @JvmField val durationListener = DurationListener()
    @JvmField val holder = Holder()
    @JvmField val frameCallback = Dispatcher(this)
    @JvmField val frameTask: Runnable = CodeDispatchRunnable(2, this)
}
