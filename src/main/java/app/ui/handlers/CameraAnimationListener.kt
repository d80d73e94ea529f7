/*
 * Sets the camera screen's expand view height from a running integer ValueAnimator, once per
 * animation update.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity

import android.animation.ValueAnimator
import android.view.ViewGroup

class CameraAnimationListener(private val activity: SingleCameraActivity) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val animatedValue = animator.animatedValue
        // Non-Int animated values, such as those of a float animator, are ignored.
        val num = if (animatedValue is Int) animatedValue else null
        if (num != null) {
            val layoutParams: ViewGroup.LayoutParams? = activity.expandView?.layoutParams
            layoutParams?.height = num
            activity.expandView?.layoutParams = layoutParams
        }
    }
}
