package app.bars

import android.animation.Animator

/** A bar and the animation that shows or hides it (`app/ui/handlers/DispatchTask` 26 starts it). */
class BarVisibilityState(val animator: Animator)
