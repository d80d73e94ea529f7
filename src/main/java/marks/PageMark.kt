package marks

import android.graphics.RectF

/** A mark on a page (an undo step of a link records the marks at its ends): its place and box. */
class PageMark(@JvmField var index: Int, @JvmField val rect: RectF) {
    var isRemoved = false
}
