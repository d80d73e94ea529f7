package app.util

import android.animation.ObjectAnimator
import android.view.View

object AnimUtils {
    /** A sideways shake of [view] (a field left empty), null without a view. */
    @JvmStatic
    fun createShakeAnimator(view: View?): ObjectAnimator? =
        view?.let { ObjectAnimator.ofFloat(it, View.TRANSLATION_X, 0f, 16f, -16f, 10f, -10f, 4f, -4f, 0f).setDuration(400L) }
}
