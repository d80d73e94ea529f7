package anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

/** Sets [view]'s height to the animation's share of [height]: from [height] to nothing as the value goes from 1 to 0. */
class CollapseUpdateListener(
    val layoutParams: ViewGroup.LayoutParams,
    val height: Int,
    val view: View
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        layoutParams.height = (height * value).toInt()
        view.alpha = value
        view.layoutParams = layoutParams
    }
}

/** Grows [view] from nothing to [height] as the animation's value goes from 0 to 1: the collapse's step run the other way. */
class ExpandUpdateListener(layoutParams: ViewGroup.LayoutParams, height: Int, view: View) :
    ValueAnimator.AnimatorUpdateListener by CollapseUpdateListener(layoutParams, height, view)

/** Runs [onStart] as the toolbar starts to collapse and [onEnd] once it is gone. */
class CollapseEndListener(val view: View, val onStart: () -> Unit, val onEnd: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) = onStart()

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        onEnd()
    }
}

/** Shows the toolbar and runs [onStart] as it starts to expand, [onEnd] once it is whole. */
class ExpandEndListener(val view: View, val onStart: () -> Unit, val onEnd: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
        onStart()
    }

    override fun onAnimationEnd(animation: Animator) = onEnd()
}
