package viewutil

import android.graphics.Rect
import android.view.View

object ViewBounds {
    /** The box [view] covers in its parent, with its translation, scale and rotation. */
    @JvmStatic
    fun transformedRect(view: View): Rect = Rect().also { view.getHitRect(it) }
}
