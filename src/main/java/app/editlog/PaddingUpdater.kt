/*
 * Pads each direct child of the container, except the two tagged bar views, with left and right
 * from the navigation insets and a fixed top. Its progress argument, from 0 to 1, scales only the
 * bottom padding.
 */
package app.editlog

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets

class PaddingUpdater(
    val container: View,
    val paddingBottom: Int,
    val useInsets: Boolean,
    val insets: Insets,
    val paddingTop: Int
) : (Float) -> Unit {

    override fun invoke(progress: Float) {
        val viewGroup = container as ViewGroup
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i) ?: throw IndexOutOfBoundsException()
            // The system bar background views are not padded
            if (child.tag != SystemBarUtils.STATUS_BAR_TAG && child.tag != SystemBarUtils.NAVIGATION_BAR_TAG) {
                // For example, a keyboard height of 800 with useInsets true and progress 0.5 gives
                // 400. With no keyboard, or with useInsets false, the navigation inset's bottom is
                // used instead.
                val bottomPadding = if (paddingBottom == 0 || !useInsets) insets.bottom else paddingBottom
                val finalPaddingBottom = (bottomPadding * progress).toInt()
                child.setPadding(insets.left, paddingTop, insets.right, finalPaddingBottom)
            }
        }
    }
}
