/*
 * Turns horizontal flings on the default-reader guide into step changes. It passes the new step
 * index and the guide's views to DefaultReaderGuideActivity.onStepChanged. The current step is
 * read from pageHolder, the same holder the animation callbacks read.
 */
package app.click

import elvibex.office.viewer.filereader.create.view.CircleIndicator
import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class SwipeGestureListener(
    val minDistanceX: Int,
    val minVelocity: Int,
    val reversed: Boolean,
    val pageHolder: Ref.IntRef,
    val activity: DefaultReaderGuideActivity,
    val animationView: LottieAnimationView?,
    val indicator: CircleIndicator?,
    val titleView: AppCompatTextView?,
    val subtitleView: AppCompatTextView?,
    val footerView: AppCompatTextView?
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Claiming the down event lets GestureDetector go on to report the fling.
     */
    override fun onDown(e: MotionEvent) = true

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // A fling without a recorded start event is not handled.
        if (e1 == null) return false
        val deltaX = e2.x - e1.x
        val deltaY = e2.y - e1.y
        // Flings that are mostly vertical, or equal in both directions, are ignored. So are flings
        // shorter than minDistanceX or slower than minVelocity in x; for example, deltaX -30 with
        // deltaY 50 is rejected.
        if (abs(deltaX) <= abs(deltaY)) return false
        if (abs(deltaX) < minDistanceX || abs(velocityX) < minVelocity) return false
        // Without reversed, a leftward fling (negative deltaX) moves to the next step and a
        // rightward one to the previous step; reversed swaps them. No bounds are checked here, and
        // element plus or minus 1 is passed as is.
        if (if (reversed) deltaX > 0f else deltaX < 0f) {
            DefaultReaderGuideActivity.onStepChanged(pageHolder, activity, animationView, indicator, titleView, subtitleView, footerView, pageHolder.element + 1)
        } else {
            DefaultReaderGuideActivity.onStepChanged(pageHolder, activity, animationView, indicator, titleView, subtitleView, footerView, pageHolder.element - 1)
        }
        return true
    }
}
