/*
 * Applies each ValueAnimator frame to a target chosen by type. Type 0 scales a SpringOscillator's
 * view uniformly, and any other type drives a LottiePlayable.
 */
package app.lottie

import android.animation.ValueAnimator
import dialogs.activity.LottiePlayable

class LottieUpdateListener(
    private val type: Int,
    private val target: Any,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(
        animation: ValueAnimator,
    ) {
        when (type) {
            0 -> {
                target as SpringOscillator
                val value = animation.animatedValue as Float
                val view = target.view
                view.scaleX = value
                view.scaleY = value
            }

            else -> {
                target as LottiePlayable
                val progress = animation.animatedValue as Float
                // This runs on every update at or past the midpoint, not just once, and each call
                // repeats all three steps.
                if (progress >= 0.5f) {
                    target.lottieView?.h?.m()
                    target.lottieView?.repeatCount = -1
                    target.lottieView?.h()
                }
            }
        }
    }
}
