/*
 * Runs when the camera overlay animation fires. It starts a 0-to-1 float animator on the stored
 * animation view, with the listener mode set by whether the control panel is taller than the
 * offset dimension. After that it animates the panel height at most once per activity, and the
 * activity's panelAnimated flag enforces that limit.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity
import android.animation.ValueAnimator
import android.view.View
import app.editlog.Analytics
import strings.StringLookup
import com.airbnb.lottie.LottieAnimationView
import elvibex.office.viewer.filereader.R

class CameraOverlayAnimator(
    private val activity: SingleCameraActivity,
    private val animationView: LottieAnimationView
) : (Any?) -> Unit {

    override fun invoke(args: Any?) {
        args as LottieAnimationView
        // A null panel counts as height 0, so it takes the false branch, which also logs an event.
        if ((activity.controlPanel?.height ?: 0) > activity.resources.getDimensionPixelSize(R.dimen.sign_popup_arrow_offset)) {
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator.addUpdateListener(ExceptionHandlerListener(true, animationView))
            animator.start()
        } else {
            Analytics.logEvent(Analytics.instance, "", StringLookup.decode("", ""))
            val animator2 = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator2.addUpdateListener(ExceptionHandlerListener(false, animationView))
            animator2.start()
        }
        // The flag is set before the height is read. A panel of height 0, or a null panel, gets no
        // animation and is never retried.
        if (!activity.panelAnimated) {
            activity.panelAnimated = true
            // The offset is added to the target only while the tip view is visible. With a 240 px
            // panel dimension and a 20 px offset the target is 260, otherwise 240.
            val i = if (activity.tipView?.visibility == View.VISIBLE) activity.resources.getDimensionPixelSize(R.dimen.sign_popup_arrow_offset) else 0
            val i2 =
                activity.resources.getDimensionPixelSize(R.dimen.camera_panel_height) + i
            val dimensionPixelSize = activity.resources.getDimensionPixelSize(R.dimen.sign_popup_arrow_offset)
            val rootView = activity.controlPanel
            val i3 = if (rootView != null) rootView.height else 0
            // With a 260 px target, a 300 px panel animates down to the offset dimension and a 200
            // px panel grows to 260. The run lasts 300 ms, and its update and end listeners both
            // receive the activity.
            if (i3 != 0) {
                // Collapse to the small height when the panel already exceeds the target height
                val animator3 = ValueAnimator.ofInt(
                    i3,
                    if (i3 >= i2) dimensionPixelSize else i2
                )
                animator3.addUpdateListener(ActivityUpdateListener(activity))
                animator3.addListener(ActivityAnimatorListener(activity))
                animator3.duration = 300L
                animator3.start()
            }
        }
    }
}
