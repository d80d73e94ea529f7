package app.toolbar

import android.animation.Animator

/** The other version's edit bar whose undo and redo icons play an animation when tapped (app.click.ClickDispatcher2 15); nothing here makes one. */
class BarVisibilityState(val undoAnimator: Animator, val redoAnimator: Animator) {
    fun resetAnimations() {
        undoAnimator.cancel()
        redoAnimator.cancel()
    }

    /** Whether the bar shows; app/dispatch/ViewUpdateTask's last branch flips it. */
    var visible = true

    fun toggle() {
        visible = !visible
    }
}
