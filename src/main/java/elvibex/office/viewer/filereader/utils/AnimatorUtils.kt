package elvibex.office.viewer.filereader.utils

import android.animation.ObjectAnimator
import android.view.View

object AnimatorUtils {
    /** A short side-to-side shake of [view], telling that what was entered is refused. */
    @JvmStatic
    fun createErrorAnimator(view: View?): ObjectAnimator =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, 20f, -20f, 12f, -12f, 0f).setDuration(400)
}
