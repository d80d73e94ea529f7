package app.ui.handlers

import android.view.animation.Animation
import elvibex.office.viewer.filereader.scan.CameraActivity

/**
 * The end of [ViewHideAnimator]'s flight of a capture's photo to [target]: the camera's running animation is
 * done. What else the first commit did at its end can't be read from its lines.
 */
class AnimationEndListener(private val activity: CameraActivity, private val target: AnimationTarget?) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        if (activity.runningAnimation === animation) activity.runningAnimation = null
    }

    override fun onAnimationRepeat(animation: Animation) {}
}

/** Where [ViewHideAnimator] flies a capture's photo to; the first commit's lines use none of its members. */
class AnimationTarget
