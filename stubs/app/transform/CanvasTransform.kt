// Stand-in for Compose's draw transform (written from app/flow/CallbackAdapter's calls): it keeps the clip and the offset.
package app.transform

import android.graphics.RectF

class CanvasTransform {
    val clip = RectF()
    var dx = 0f
    var dy = 0f

    fun clip(left: Float, top: Float, right: Float, bottom: Float, op: Int) = clip.set(left, top, right, bottom)

    fun translate(x: Float, y: Float) {
        dx += x
        dy += y
    }
}
