/*
 * Scores a bitmap's sharpness in one pass: each pixel becomes integer luma with 299/587/114
 * per-mille weights, and a four-neighbour Laplacian runs over interior pixels only.
 */
package app.adjust.repo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

/** How sharp a photo is: the variance of the Laplacian of its brightness, scaled to 0..1 (1 at 400 and above). */
class ImageScorer(val context: Context) {
    fun score(bitmap: Bitmap): Float {
        val w = bitmap.width
        val h = bitmap.height
        // Below 3 pixels there is no interior pixel, so n would stay 0.
        if (w < 3 || h < 3) return 0f
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val gray = IntArray(w * h) { (Color.red(pixels[it]) * 299 + Color.green(pixels[it]) * 587 + Color.blue(pixels[it]) * 114) / 1000 }
        var sum = 0.0
        var sumSq = 0.0
        var n = 0
        for (y in 1 until h - 1) for (x in 1 until w - 1) {
            val i = y * w + x
            // For example, a centre of 100 with neighbours 100, 100, 100 and 60 gives 40; a flat
            // area gives 0.
            val lap = (4 * gray[i] - gray[i - 1] - gray[i + 1] - gray[i - w] - gray[i + w]).toDouble()
            sum += lap
            sumSq += lap * lap
            n++
        }
        val mean = sum / n
        // The variance is the mean square minus the squared mean, so a variance of 200 scores 0.5.
        return ((sumSq / n - mean * mean) / 400.0).coerceIn(0.0, 1.0).toFloat()
    }
}
