/*
 * Replays the guide animation for the current page after a delay, but only if nothing has
 * superseded the request in the meantime.
 */
package app.click

import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity
import com.airbnb.lottie.LottieAnimationView
import kotlin.jvm.internal.Ref

class DelayedAnimationRunnable(
    val requestId: Int,
    val activity: DefaultReaderGuideActivity,
    val animationView: LottieAnimationView?,
    val pageHolder: Ref.IntRef
) : Runnable {

    override fun run() {
        // Plays only when the token still matches the one captured at scheduling, the activity is
        // not finishing, and the view is absent or idle. A null view still reaches playFrameRange.
        if (requestId == activity.animationToken && !activity.isFinishing && (animationView == null || !animationView.isAnimating)) {
            DefaultReaderGuideActivity.playFrameRange(animationView, pageHolder.element)
        }
    }
}
