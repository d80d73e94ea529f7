/*
 * Runs a screen step chosen by id. Only 12 acts: it switches the multi-select screen between its
 * end-of-list and bottom action bars by the height of the list's content.
 */
package tasks

import android.view.View
import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity

/** The screens' posted steps, by [id]. */
class ActivityRunnable(private val id: Int, private val target: Any) : Runnable {
    override fun run() {
        when (id) {
            12 -> {
                target as MultipleFileSelectActivity
                // Show the bottom action bar only when the list is taller than the space above it
                val contentHeight = target.recyclerView?.computeVerticalScrollRange() ?: 0
                val emptyTop = target.bottomActionView?.top ?: 0
                val navTop = target.recyclerView?.top ?: 0
                // Missing views count as 0. For example, content 1500 tall against a bottom bar
                // top of 1200 and a list top of 200 exceeds 1000, so the bottom bar shows.
                if (contentHeight > emptyTop - navTop) {
                    target.listEndActionView?.visibility = View.INVISIBLE
                    target.bottomActionView?.visibility = View.VISIBLE
                    target.bottomDivider?.visibility = if (target.hideDivider) View.INVISIBLE else View.VISIBLE
                } else {
                    target.listEndActionView?.visibility = View.VISIBLE
                    target.bottomActionView?.visibility = View.INVISIBLE
                    target.bottomDivider?.visibility = View.INVISIBLE
                }
            }
        }
    }
}
