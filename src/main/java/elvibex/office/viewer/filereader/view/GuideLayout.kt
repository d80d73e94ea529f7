package elvibex.office.viewer.filereader.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** A guide laid over a screen; a tap closes it once [canDismiss]. */
open class GuideLayout(context: Context) : FrameLayout(context) {
    @JvmField var canDismiss = true

    /** The view the guide points at, faded in (and grown, with [useScale]) by `app/dispatch/PageDispatchRunnable` 7. */
    var highlightView: View? = null
    var useScale = false

    /** Hears the fade-in: a cut-short one leaves [highlightView] fully shown. */
    inner class FadeInListener : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            highlightView?.let { it.alpha = 1f; it.scaleX = 1f; it.scaleY = 1f }
        }
    }

    /** Lays the guide out and draws it again (`app/callback/DelayedRunnable` 5). */
    open fun refreshGuide() {
        requestLayout()
        invalidate()
    }

    open fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
