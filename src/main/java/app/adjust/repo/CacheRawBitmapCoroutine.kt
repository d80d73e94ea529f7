/*
 * Decodes the picture at path on the IO dispatcher, sized against the screen width and height. It
 * then scales the result by the ratio from computeScaleRatio when that ratio is not exactly 1. A
 * null decode is returned as null. If the bitmap is recycled or scaling throws, the unscaled
 * bitmap is returned.
 */
package app.adjust.repo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import app.ui.compat.ScreenUtils
import images.BitmapTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import strings.StringLookup
import text.StringBuilders

internal suspend fun PictureCache.CacheRawBitmapCoroutine(
    context: Context,
    path: String
): Bitmap? {
    val screenWidth = context.resources.displayMetrics.widthPixels
    val screenHeight = ScreenUtils.getScreenHeight(context)
    val builder = StringBuilder()
    // The log message is built from the measured screen width and height before decoding starts.
    StringBuilders.appendBetween(screenWidth, "", "", builder)
    Logger.log(builder.append(StringLookup.decode("", "")).append(screenHeight).toString())

    val origBitmap = withContext(Dispatchers.IO) {
        BitmapTools.decode(context, path, screenWidth, screenHeight)
    }

    // Any ratio other than exactly 1.0f makes a scaled copy; for example, 0.5f halves both width
    // and height.
    val ratio = computeScaleRatio(origBitmap, screenWidth, screenHeight)
    if (ratio != 1.0f && origBitmap != null) {
        try {
            if (!origBitmap.isRecycled) {
                val matrix = Matrix()
                matrix.postScale(ratio, ratio)
                // The last argument true turns on filtering, which smooths the scaled copy; the
                // copy replaces origBitmap as the result.
                return Bitmap.createBitmap(
                    origBitmap,
                    0,
                    0,
                    origBitmap.width,
                    origBitmap.height,
                    matrix,
                    true
                )
            }
        } catch (_: Throwable) {
            // Scaling failed: fall back to the unscaled bitmap
        }
    }
    return origBitmap
}
