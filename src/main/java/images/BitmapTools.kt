package images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import androidx.exifinterface.media.ExifInterface
import app.filter.BitmapFromFileCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The scan's bitmap work under the names its callers use (BitmapTools, BitmapDecoder, BitmapScaler,
 * BitmapCacheLoader): photos read from files at a bounded size, upright by their EXIF turn; scaled; and
 * cropped to four corners with a perspective warp.
 */
object BitmapTools {
    /** The longest side a page is worked on at. */
    const val MAX_SIDE = 2048

    /** Reads [path] at most [reqWidth] x [reqHeight] (the sample halves until it fits), turned upright. */
    @JvmStatic
    fun decode(context: Context, path: String, reqWidth: Int, reqHeight: Int): Bitmap? =
        loadBitmap(context, path, reqWidth, reqHeight, true, false, 0)

    @JvmStatic
    fun decodeFile(context: Context, path: String): Bitmap? = decode(context, path, MAX_SIDE, MAX_SIDE)

    @JvmStatic
    fun decode(
        context: Context, path: String, reqWidth: Int, reqHeight: Int, config: Bitmap.Config?,
        mutable: Boolean, exact: Boolean, rotation: Int, maxSide: Int
    ): Bitmap? {
        var bitmap = loadBitmap(context, path, reqWidth, reqHeight, true, mutable, 0) ?: return null
        if (maxSide > 0 && max(bitmap.width, bitmap.height) > maxSide) {
            val ratio = maxSide.toFloat() / max(bitmap.width, bitmap.height)
            bitmap = Bitmap.createScaledBitmap(bitmap, max(1, (bitmap.width * ratio).roundToInt()), max(1, (bitmap.height * ratio).roundToInt()), true)
        }
        return if (rotation != 0) turn(bitmap, rotation) else bitmap
    }

    /** [upright]: apply the file's EXIF turn. */
    @JvmStatic
    fun loadBitmap(context: Context, path: String, reqWidth: Int?, reqHeight: Int?, upright: Boolean, mutable: Boolean, mask: Int): Bitmap? {
        if (path.isEmpty()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val width = reqWidth ?: MAX_SIDE
        val height = reqHeight ?: MAX_SIDE
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= width || bounds.outHeight / (sample * 2) >= height) sample *= 2
        val options = BitmapFactory.Options().apply {
            inSampleSize = sample
            inMutable = mutable
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        if (!upright) return bitmap
        val degrees = try {
            ExifInterface(path).rotationDegrees
        } catch (e: Exception) {
            0
        }
        return if (degrees != 0) turn(bitmap, degrees) else bitmap
    }

    /** [BitmapCacheLoader]'s load: the file at the size of the reference, off the main thread. */
    @Suppress("UNCHECKED_CAST")
    suspend fun load(context: Context, path: String, referenceWidth: Int? = null, referenceHeight: Int? = null): Bitmap? =
        withContext(Dispatchers.IO, BitmapFromFileCoroutine(context, path, referenceWidth, referenceHeight, null)
            as suspend CoroutineScope.() -> Bitmap?)

    /** Scales a page down to fit the screen, for the adjust screen's preview. */
    @JvmStatic
    fun scale(context: Context, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) return null
        val metrics = context.resources.displayMetrics
        val ratio = minOf(1f, metrics.widthPixels.toFloat() / bitmap.width, metrics.heightPixels.toFloat() / bitmap.height)
        if (ratio >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, max(1, (bitmap.width * ratio).roundToInt()), max(1, (bitmap.height * ratio).roundToInt()), true)
    }

    @JvmStatic
    fun turn(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * The quadrilateral [points] (four corners, 0..1 of [bitmap], clockwise from top left) warped to a
     * rectangle as wide and high as its edges on average: each output pixel is read, bilinearly, where the
     * homography from the rectangle to the corners puts it.
     */
    @JvmStatic
    fun crop(bitmap: Bitmap?, points: List<PointF>?): Bitmap? {
        if (bitmap == null || bitmap.isRecycled || points == null || points.size != 4) return bitmap
        val w = bitmap.width
        val h = bitmap.height
        val quad = points.map { PointF(it.x.coerceIn(0f, 1f) * (w - 1), it.y.coerceIn(0f, 1f) * (h - 1)) }
        fun len(a: PointF, b: PointF) = hypot(a.x - b.x, a.y - b.y)
        val outW = max(1, ((len(quad[0], quad[1]) + len(quad[3], quad[2])) / 2).roundToInt())
        val outH = max(1, ((len(quad[0], quad[3]) + len(quad[1], quad[2])) / 2).roundToInt())
        val m = squareToQuad(quad)
        val src = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val out = IntArray(outW * outH)
        for (y in 0 until outH) {
            val v = if (outH > 1) y.toDouble() / (outH - 1) else 0.0
            for (x in 0 until outW) {
                val u = if (outW > 1) x.toDouble() / (outW - 1) else 0.0
                val z = m[6] * u + m[7] * v + 1.0
                val sx = (m[0] * u + m[1] * v + m[2]) / z
                val sy = (m[3] * u + m[4] * v + m[5]) / z
                out[y * outW + x] = sample(src, w, h, sx, sy)
            }
        }
        return Bitmap.createBitmap(out, outW, outH, Bitmap.Config.ARGB_8888)
    }

    /** The projective map of the unit square onto [q] (Heckbert's square-to-quad), as a, b, c, d, e, f, g, h. */
    private fun squareToQuad(q: List<PointF>): DoubleArray {
        val x0 = q[0].x.toDouble(); val y0 = q[0].y.toDouble()
        val x1 = q[1].x.toDouble(); val y1 = q[1].y.toDouble()
        val x2 = q[2].x.toDouble(); val y2 = q[2].y.toDouble()
        val x3 = q[3].x.toDouble(); val y3 = q[3].y.toDouble()
        val sx = x0 - x1 + x2 - x3
        val sy = y0 - y1 + y2 - y3
        if (Math.abs(sx) < 1e-9 && Math.abs(sy) < 1e-9) {
            return doubleArrayOf(x1 - x0, x3 - x0, x0, y1 - y0, y3 - y0, y0, 0.0, 0.0)
        }
        val dx1 = x1 - x2; val dx2 = x3 - x2; val dy1 = y1 - y2; val dy2 = y3 - y2
        val den = dx1 * dy2 - dx2 * dy1
        val g = (sx * dy2 - dx2 * sy) / den
        val hh = (dx1 * sy - sx * dy1) / den
        return doubleArrayOf(x1 - x0 + g * x1, x3 - x0 + hh * x3, x0, y1 - y0 + g * y1, y3 - y0 + hh * y3, y0, g, hh)
    }

    private fun sample(src: IntArray, w: Int, h: Int, x: Double, y: Double): Int {
        val fx = x.coerceIn(0.0, (w - 1).toDouble())
        val fy = y.coerceIn(0.0, (h - 1).toDouble())
        val x0 = fx.toInt(); val y0 = fy.toInt()
        val x1 = minOf(x0 + 1, w - 1); val y1 = minOf(y0 + 1, h - 1)
        val ax = fx - x0; val ay = fy - y0
        val c00 = src[y0 * w + x0]; val c10 = src[y0 * w + x1]; val c01 = src[y1 * w + x0]; val c11 = src[y1 * w + x1]
        var result = 0
        for (shift in intArrayOf(24, 16, 8, 0)) {
            val top = ((c00 shr shift) and 255) * (1 - ax) + ((c10 shr shift) and 255) * ax
            val bottom = ((c01 shr shift) and 255) * (1 - ax) + ((c11 shr shift) and 255) * ax
            result = result or (((top * (1 - ay) + bottom * ay).roundToInt().coerceIn(0, 255)) shl shift)
        }
        return result
    }
}
