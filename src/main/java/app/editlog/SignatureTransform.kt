package app.editlog

import android.view.View
import android.view.ViewGroup

/**
 * A signature's place moved from one layer to another (the screen's layer over the pages, a page's own
 * layer): the translation that keeps it where it is on the screen, with its size, scale and rotation.
 */
object SignatureTransform {
    class Computed(
        @JvmField val scaleX: Float,
        @JvmField val scaleY: Float,
        @JvmField val rotation: Float,
        @JvmField val translationX: Float,
        @JvmField val translationY: Float,
        @JvmField val width: Float,
        @JvmField val height: Float,
    ) {
        override fun toString() = "Computed(scale=$scaleX rotation=$rotation x=$translationX y=$translationY ${width}x$height)"
    }

    /** A view of [w] x [h] at the top left of [from], with these values, as the same view in [to]. */
    @JvmStatic
    fun convert(
        w: Float, h: Float, scaleX: Float, scaleY: Float, rotation: Float, tX: Float, tY: Float,
        pivotX: Float, pivotY: Float, from: ViewGroup?, to: ViewGroup?,
    ): Computed {
        val a = IntArray(2)
        val b = IntArray(2)
        from?.getLocationOnScreen(a)
        to?.getLocationOnScreen(b)
        return Computed(scaleX, scaleY, rotation, tX + a[0] - b[0], tY + a[1] - b[1], w, h)
    }

    @JvmStatic
    fun fromView(view: View, from: ViewGroup?, to: ViewGroup?): Computed = convert(
        view.width.toFloat(), view.height.toFloat(), view.scaleX, view.scaleY, view.rotation,
        view.translationX, view.translationY, view.width / 2f, view.height / 2f, from, to
    )

    /** Moves [view] into [target] where it is on the screen; false when it has no parent or no target. */
    @JvmStatic
    fun transferTo(view: View, target: ViewGroup?): Boolean {
        val parent = view.parent as? ViewGroup ?: return false
        if (target == null) return false
        if (parent === target) return true
        val c = fromView(view, parent, target)
        val lp = view.layoutParams
        parent.removeView(view)
        view.translationX = c.translationX
        view.translationY = c.translationY
        target.addView(view, lp)
        return true
    }
}
