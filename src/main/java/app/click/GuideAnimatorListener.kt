/*
 * Reacts to the end of a guide animation by posting a DelayedAnimationRunnable one second later on
 * the activity's main handler. Start, repeat and cancel events are ignored.
 */
package app.click

import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity
import android.animation.Animator
import com.airbnb.lottie.LottieAnimationView
import kotlin.jvm.internal.Ref

class GuideAnimatorListener(
    val activity: DefaultReaderGuideActivity,
    val animationView: LottieAnimationView?,
    val pageHolder: Ref.IntRef
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        val context = activity
        // The token is read when the animation ends. If the activity changes animationToken during
        // the 1000 ms wait, the queued runnable sees a mismatch and does not replay.
        val requestId = context.animationToken
        context.mainHandler.postDelayed(
            DelayedAnimationRunnable(requestId, context, animationView, pageHolder),
            1000L
        )
    }
}
