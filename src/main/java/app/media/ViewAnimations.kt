/*
 * Provides two view animations: a fade-and-slide-down exit for one view, and a batch that starts
 * three 200 ms linear 1→0 property animators on each child currently attached to a RecyclerView.
 * The property names come from StringLookup, and each child's three animators run at the same
 * time.
 */
package app.media

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import strings.StringLookup

class ViewAnimations {

    companion object {
        /**
         * 视图淡出并向下滑出的动画。
         */
        @JvmStatic
        fun fadeOutAndSlide(view: View) {
            // Moves the view down by its own height while fading out; nothing here restores alpha
            // or translation, and any exception is only printed.
            try {
                view.animate()
                    .alpha(0.0f)
                    .translationY(view.height.toFloat())
                    .setDuration(400L)
                    .setInterpolator(AccelerateInterpolator())
                    .start()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 为 RecyclerView 内每个子控件启动动画。
     */
    fun startChildAnimations(recycler: RecyclerView) {
        try {
            // childCount counts only the children currently attached, so items scrolled off screen
            // are not animated.
            repeat(recycler.childCount) { index ->
                recycler.getChildAt(index)?.let { child ->
                    ChildAnimators.createChildAnimators(child).forEach { it.start() }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    object ChildAnimators {

        @SuppressLint("Recycle")
        @JvmStatic
        fun createChildAnimators(view: View?): Array<Animator> {
            val set1: Animator = ObjectAnimator.ofFloat(view, StringLookup.lookup("", ""), 1.0f, 0.0f)
            set1.setDuration(200L)
            set1.setInterpolator(LinearInterpolator())
            val set2: Animator = ObjectAnimator.ofFloat(view, StringLookup.lookup("", ""), 1.0f, 0.0f)
            set2.setDuration(200L)
            set2.setInterpolator(LinearInterpolator())
            val set3: Animator = ObjectAnimator.ofFloat(view, StringLookup.lookup("", ""), 1.0f, 0.0f)
            set3.setDuration(200L)
            set3.setInterpolator(LinearInterpolator())
            return arrayOf(set1, set2, set3)
        }
    }
}
