/*
 * Copies lists of points and compares them within a small tolerance.
 */
package app.scan

import android.graphics.PointF

/** Lists of crop corners (0..1 in the photo). */
object PointLists {
    @JvmStatic
    fun copy(points: List<PointF>): ArrayList<PointF> = points.mapTo(ArrayList(points.size)) { PointF(it.x, it.y) }

    @JvmStatic
    fun same(first: List<PointF>?, second: List<PointF>?): Boolean {
        // Two nulls give true, while one null or different sizes give false. Otherwise each x and
        // y must differ by less than 0.0001.
        if (first == null || second == null || first.size != second.size) return first === second
        return first.indices.all { Math.abs(first[it].x - second[it].x) < 1e-4f && Math.abs(first[it].y - second[it].y) < 1e-4f }
    }
}
