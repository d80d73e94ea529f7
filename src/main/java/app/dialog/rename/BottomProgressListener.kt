package app.dialog.rename

import elvibex.office.viewer.filereader.utils.debug.TestDialogActivity
import android.animation.ValueAnimator

/**
 * Animator listener for the bottom progress bar: forwards the animated value as a percentage.
 */
class BottomProgressListener(private val activity: TestDialogActivity) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator value scaled to [0,100], truncated.
        val progress = ((animation.animatedValue as Float) * 0x64).toInt()
        activity.bottomProgressHandler?.updateProgress(progress)
    }
}
