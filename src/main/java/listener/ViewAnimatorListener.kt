package listener

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import elvibex.office.viewer.filereader.view.NaviLastPageView

/**
 * A merged animator listener that is not in the tree, written with the branch its caller uses (`app/dispatch/ViewActionTask` 6):
 * 1, the last-page tab has slid off the screen: it is hidden and may slide again.
 */
class ViewAnimatorListener(private val kind: Int, private val target: Any) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            1 -> (target as NaviLastPageView).let {
                it.visibility = View.GONE
                it.animator = null
            }
        }
    }
}
