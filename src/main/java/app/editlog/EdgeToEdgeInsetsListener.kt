/*
 * Sizes the two bar background views and pads the decor view's children each time window insets
 * arrive. It reads the status, navigation and keyboard insets, stretches the status-bar view along
 * the top, and places the navigation-bar view on the edge that holds the navigation inset. It then
 * builds a PaddingUpdater and either hands it to the callback or runs it at full progress.
 * SystemBarUtils.applyEdgeToEdge installs it on the decor view with both views already attached.
 */
package app.editlog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import dialogs.input.InsetsAnimationCallback
import strings.StringLookup

class EdgeToEdgeInsetsListener(
    val fullscreen: Boolean,
    val statusBarView: View,
    val navigationBarView: View,
    val callback: InsetsAnimationCallback?,
    val decorView: View,
    val animated: Boolean
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        // In fullscreen the status-bar view collapses to zero height, and children get no top
        // padding.
        val statusBarHeight = if (fullscreen) 0 else statusBarInsets.top
        // This is the bar's thickness on whichever edge it sits. For example, a right-side bar
        // with right=48 and bottom=0 gives 48.
        val navigationBarHeight = navigationBarInsets.bottom + navigationBarInsets.left + navigationBarInsets.right
        val keyboardInsetHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom

        val paddingUpdater: PaddingUpdater
        try {
            // The navigation bar sits at the bottom unless it only has a left or right inset
            var gravity = Gravity.BOTTOM
            // With bottom=0 and right=48 the gravity becomes RIGHT. With no inset on any side it
            // stays BOTTOM, with a thickness of 0.
            if (navigationBarInsets.bottom <= 0) {
                if (navigationBarInsets.left > 0) {
                    gravity = Gravity.LEFT
                } else if (navigationBarInsets.right > 0) {
                    gravity = Gravity.RIGHT
                }
            }

            // A layout pass is requested only when the height changes, so repeated dispatches with
            // the same insets cause no relayout.
            if (statusBarView.height != statusBarHeight) {
                val layoutParams = statusBarView.layoutParams ?: throw NullPointerException(StringLookup.resolve("", ""))
                val frameLayoutParams = layoutParams as FrameLayout.LayoutParams
                frameLayoutParams.height = statusBarHeight
                frameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                frameLayoutParams.gravity = Gravity.TOP
                statusBarView.layoutParams = frameLayoutParams
                statusBarView.requestLayout()
            }

            if (navigationBarView.height != navigationBarHeight || navigationBarView.foregroundGravity != gravity) {
                val layoutParams = navigationBarView.layoutParams ?: throw NullPointerException(StringLookup.resolve("", ""))
                val frameLayoutParams = layoutParams as FrameLayout.LayoutParams
                frameLayoutParams.gravity = gravity
                if (gravity == Gravity.BOTTOM) {
                    frameLayoutParams.height = navigationBarHeight
                    frameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    frameLayoutParams.width = navigationBarHeight
                }
                navigationBarView.layoutParams = frameLayoutParams
                // Moving the view to the end of the decor view's children makes it draw above the
                // content.
                navigationBarView.bringToFront()
                navigationBarView.requestLayout()
            }

            paddingUpdater = PaddingUpdater(decorView, keyboardInsetHeight, animated, navigationBarInsets, statusBarHeight)
        } catch (t: Throwable) {
            t.printStackTrace()
            return WindowInsetsCompat.CONSUMED
        }

        try {
            if (callback != null) {
                callback(decorView as ViewGroup, statusBarHeight, navigationBarInsets, keyboardInsetHeight, animated, paddingUpdater)
            } else {
                // With no callback, the final padding is applied at once.
                paddingUpdater.invoke(1.0f)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // The insets are reported as consumed on every path.
        return WindowInsetsCompat.CONSUMED
    }
}
