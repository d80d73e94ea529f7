package app.ui.handlers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView
import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity

/** Plays the panel's arrow forward ([expand]) or back as `CameraOverlayAnimator`'s animator runs from 0 to 1. */
class ExceptionHandlerListener(private val expand: Boolean, private val view: LottieAnimationView) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        view.progress = if (expand) value else 1f - value
    }
}

/** Sets the camera's control panel to the animated height. */
class ActivityUpdateListener(private val activity: SingleCameraActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val panel = activity.controlPanel ?: return
        val params = panel.layoutParams ?: return
        params.height = animator.animatedValue as Int
        panel.layoutParams = params
    }
}

/** Lets the panel be animated again once its collapse or expansion has ended. */
class ActivityAnimatorListener(private val activity: SingleCameraActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.panelAnimated = false
    }
}
