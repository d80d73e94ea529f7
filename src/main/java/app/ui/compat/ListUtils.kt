package app.ui.compat

import android.graphics.PointF
import app.scan.PointLists

/** Crop corners (0..1 in the photo) under a turn of the photo. */
object ListUtils {
    /** Turns the corners in place by [rotation] degrees clockwise (0, 90, 180, 270), as the photo turns. */
    @JvmStatic
    fun rotatePoints(rotation: Int, points: MutableList<PointF>) {
        val turns = ((rotation % 360 + 360) % 360) / 90
        repeat(turns) {
            for (p in points) p.set(1f - p.y, p.x)
        }
        // the first corner stays the top left one
        repeat(turns) { if (points.isNotEmpty()) points.add(0, points.removeAt(points.size - 1)) }
    }

    @JvmStatic
    fun samePoints(first: List<PointF>?, second: List<PointF>?): Boolean = PointLists.same(first, second)
}
