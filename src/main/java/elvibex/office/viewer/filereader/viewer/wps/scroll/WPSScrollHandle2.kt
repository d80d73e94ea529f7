package elvibex.office.viewer.filereader.viewer.wps.scroll

import android.content.Context
import android.view.View

/**
 * Another version's scroll handle of the office reader, with the members `app/dispatch/ActivityRunnable` 2 uses to put it
 * in place after a scroll and hide it a moment later; nothing here makes one.
 */
class WPSScrollHandle2(context: Context) : View(context) {
    /** Where the handle stands, from 0 (top) to 1 (bottom) of its parent. */
    var scrollPosition = 0f
    val controller = Controller()
    /** The handle itself (`app/ui/handlers/DispatchTask` 1 lays it out again). */
    val handleView: View get() = this
    private val hide = Runnable { visibility = INVISIBLE }

    /** Whether the reader keeps the handle out of sight. */
    class Controller {
        var hidden = false
        fun isHidden() = hidden
    }

    fun setScroll(position: Float) {
        scrollPosition = position
        val room = ((parent as? View)?.height ?: 0) - height
        y = position * room.coerceAtLeast(0)
    }

    fun startHideTimer() {
        visibility = VISIBLE
        removeCallbacks(hide)
        postDelayed(hide, 1500)
    }
}
