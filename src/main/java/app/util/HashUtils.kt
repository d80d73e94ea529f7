package app.util

import android.graphics.PointF

/** The crop corners of the photo at a path (`app/ui/handlers/ActionClickListener` 0). */
object HashUtils {
    /** Keeps each corner (0..1 of the photo's width and height) inside the photo. */
    @JvmStatic
    fun adjustPoints(path: String, points: MutableList<PointF>) {
        for (point in points) point.set(point.x.coerceIn(0f, 1f), point.y.coerceIn(0f, 1f))
    }
}
