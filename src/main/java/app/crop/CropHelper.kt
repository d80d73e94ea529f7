package app.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import app.adjust.repo.AdjustItem
import app.scan.PointLists
import app.ui.compat.ActivityUtils
import detection.EdgeDetector
import images.BitmapTools
import java.io.File

/** A page's crop: the corners found on its photo, and the photo warped to them. */
object CropHelper {
    /**
     * Finds the page's corners once (kept in `_finfo` and `detectedPoints`); a page whose crop is still the
     * whole photo takes them. Null where the photo can't be read.
     */
    @JvmStatic
    fun detectCorners(item: AdjustItem, path: String, context: Context): ArrayList<PointF>? {
        item._finfo?.let { return it }
        val file = File(path)
        if (!file.exists()) return null
        val points = ActivityUtils.toPointList(EdgeDetector.getInstance().detectPoints(context, path, file.lastModified()))
        item._finfo = points
        item.detectedPoints = PointLists.copy(points)
        if (PointLists.same(item.cropPoints, AdjustItem.DEFAULT_POINTS)) {
            item.cropPoints = PointLists.copy(points)
        }
        return points
    }

    /** The photo warped to the page's crop corners; the photo itself where the crop is the whole of it or is off. */
    @JvmStatic
    fun crop(item: AdjustItem, bitmap: Bitmap?, context: Context): Bitmap? {
        if (bitmap == null || !item.cropEnabled || PointLists.same(item.cropPoints, AdjustItem.DEFAULT_POINTS)) return bitmap
        return BitmapTools.crop(bitmap, item.cropPoints)
    }
}
