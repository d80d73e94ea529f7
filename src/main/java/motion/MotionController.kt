package motion

import androidx.constraintlayout.motion.widget.MotionLayout

/** Another version's animated layout, as `app/dispatch/DispatchRunnable` 15 plays it to its end (nothing here makes one). */
class MotionController(val motionLayout: MotionLayout)
