/*
 * Builds the displayed result for a scan item. Its crop points are turned back by the item's
 * rotation, and the cached bitmap is cropped to them on the Default dispatcher. The crop is then
 * scaled like the raw bitmap whenever computeScaleRatio gives a ratio other than 1. A null or
 * recycled crop yields null, and a scaling failure falls back to the unscaled crop, except
 * cancellation, which is rethrown.
 */
package app.adjust.repo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import app.ui.compat.ActivityUtils
import app.ui.compat.ListUtils
import app.ui.compat.ScreenUtils
import images.BitmapTools
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PictureCache.CacheResultBitmapCoroutine(
    item: ScanPictureInfo,
    cached: Bitmap?,
    context: Context
): Bitmap? {
    // 应用裁剪
    val croppedItems = if (item.rotation != 0) {
        // Turns the points the opposite way: rotation 90 gives 270, and 360 gives 0 because of the
        // modulo.
        val rotation = (360 - item.rotation) % 360
        val dstItems = ActivityUtils.copyPoints(item.cropPoints)
        // The return value of rotatePoints is ignored, so the rotated points are read back from
        // dstItems.
        ListUtils.rotatePoints(rotation, dstItems)
        dstItems
    } else {
        item.cropPoints
    }

    val cropped = withContext(Dispatchers.Default) { BitmapTools.crop(cached, croppedItems) }

    if (cropped == null || cropped.isRecycled) return null

    // 缩放至屏幕尺寸
    try {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = ScreenUtils.getScreenHeight(context)
        val ratio = computeScaleRatio(cropped, screenWidth, screenHeight)
        if (ratio != 1.0f) {
            val matrix = Matrix()
            matrix.postScale(ratio, ratio)
            return Bitmap.createBitmap(cropped, 0, 0, cropped.width, cropped.height, matrix, true)
        }
    } catch (e: Throwable) {
        // Rethrowing keeps coroutine cancellation from being swallowed as a scaling failure.
        if (e is CancellationException) throw e
    }

    return cropped
}
