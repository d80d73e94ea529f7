/*
 * Runs 150 ms fade-out and fade-in value animations on a view and keeps one shared isAnimating
 * flag in step with them. Each call creates an AnimatorHolder and stores a 1→0 or 0→1
 * ValueAnimator in it. It attaches an update listener that receives the holder, layout params,
 * size and view, plus an end listener, then starts the animator and returns the holder. The end
 * listeners set the view's final visibility and run the callback only when the animation finishes
 * without a cancel.
 */
package app.media

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import anim.AnimatorHolder

class FadeAnimationHelper {
    /**
     * Set true when either animation starts, and false on end, on cancel or when setup fails; a
     * single flag covers every animation this helper starts.
     */
    var isAnimating: Boolean = false

    /**
     * Returns null instead of throwing if building or starting the animator fails, after clearing
     * isAnimating; otherwise the holder is the caller's handle on the running animator.
     */
    fun fadeOut(view: View, size: Float, callback: () -> Unit): AnimatorHolder? {
        try {
            val lp = view.layoutParams
            val holder = AnimatorHolder()
            val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
            holder.animator = animator
            animator?.setDuration(150L)

            val updateListener = FadeOutUpdateListener(holder, lp, size, view)
            holder.animator?.addUpdateListener(updateListener)

            val fadeOutListener = FadeOutListener(view, this, holder, callback)
            holder.animator?.addListener(fadeOutListener)

            holder.animator?.start()

            return holder
        } catch (e: Throwable) {
            e.printStackTrace()
            this.isAnimating = false
            return null
        }
    }

    /**
     * Same flow as fadeOut with the range reversed, so the value rises from 0 to 1 over 150 ms.
     */
    fun fadeIn(view: View, size: Float, callback: () -> Unit): AnimatorHolder? {
        try {
            val lp = view.layoutParams
            val holder = AnimatorHolder()
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            holder.animator = animator
            animator?.setDuration(150L)

            val updateListener = FadeInUpdateListener(holder, lp, size, view)
            holder.animator?.addUpdateListener(updateListener)

            val fadeInListener = FadeInListener(view, this, holder, callback)
            holder.animator?.addListener(fadeInListener)

            holder.animator?.start()

            return holder
        } catch (e: Throwable) {
            e.printStackTrace()
            this.isAnimating = false
            return null
        }
    }

    class FadeInListener(
        private val view: View,
        private val helper: FadeAnimationHelper,
        private val holder: AnimatorHolder,
        private val callback: () -> Unit
    ) : AnimatorListenerAdapter() {
        /**
         * Set by onAnimationCancel; Android's Animator.cancel reports cancel and then end, so this
         * flag stops the end handler from running the callback after a cancel.
         */
        var cancelled = false

        override fun onAnimationStart(animation: Animator) {
            view.visibility = View.VISIBLE
            helper.isAnimating = true
        }

        override fun onAnimationEnd(animation: Animator) {
            if (cancelled) return
            // A cancel recorded on the holder instead of the animator also skips the callback, but
            // still clears isAnimating.
            if (holder.isCancelled) {
                helper.isAnimating = false
                return
            }
            view.visibility = View.VISIBLE
            helper.isAnimating = false
            callback.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {
            helper.isAnimating = false
            cancelled = true
        }
    }

    class FadeOutListener(
        private val view: View,
        private val helper: FadeAnimationHelper,
        private val holder: AnimatorHolder,
        private val callback: () -> Unit
    ) : AnimatorListenerAdapter() {
        var cancelled = false

        override fun onAnimationStart(animation: Animator) {
            view.visibility = View.VISIBLE
            helper.isAnimating = true
        }

        override fun onAnimationEnd(animation: Animator) {
            if (cancelled) return
            if (holder.isCancelled) {
                helper.isAnimating = false
                return
            }
            // Only a finished, uncancelled fade-out hides the view and removes it from layout
            // before the callback runs.
            view.visibility = View.GONE
            helper.isAnimating = false
            callback.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {
            helper.isAnimating = false
            cancelled = true
        }
    }
}
