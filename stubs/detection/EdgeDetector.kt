// Stand-in for the scan's native edge detector (a document-corner finder shipped as a native library), written
// from the program's calls: it finds the page on the photo itself, in Kotlin.
package detection

import android.content.Context
import android.graphics.Color
import images.BitmapTools

/**
 * Finds a sheet of paper on a photo: the photo is read small, the colour of its border is taken as the
 * background, every pixel far enough from it is the sheet, and the sheet's corners are its extreme points
 * along the two diagonals. Gives the four corners (x, y pairs, 0..1, clockwise from top left), or null
 * where no sheet stands out.
 */
class EdgeDetector private constructor() {
    fun detectPoints(context: Context, path: String, modified: Long): FloatArray? {
        val bitmap = BitmapTools.decode(context, path, SIDE, SIDE) ?: return null
        val w = bitmap.width
        val h = bitmap.height
        if (w < 8 || h < 8) return null
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val luma = IntArray(w * h) { (Color.red(pixels[it]) * 299 + Color.green(pixels[it]) * 587 + Color.blue(pixels[it]) * 114) / 1000 }
        var sum = 0L
        var count = 0
        for (x in 0 until w) { sum += luma[x] + luma[(h - 1) * w + x]; count += 2 }
        for (y in 0 until h) { sum += luma[y * w] + luma[y * w + w - 1]; count += 2 }
        val background = (sum / count).toInt()
        var tl = Int.MAX_VALUE; var br = Int.MIN_VALUE; var tr = Int.MIN_VALUE; var bl = Int.MAX_VALUE
        val corners = IntArray(8)
        var found = 0
        for (y in 0 until h) for (x in 0 until w) {
            if (Math.abs(luma[y * w + x] - background) < THRESHOLD) continue
            found++
            if (x + y < tl) { tl = x + y; corners[0] = x; corners[1] = y }
            if (x - y > tr) { tr = x - y; corners[2] = x; corners[3] = y }
            if (x + y > br) { br = x + y; corners[4] = x; corners[5] = y }
            if (x - y < bl) { bl = x - y; corners[6] = x; corners[7] = y }
        }
        if (found < w * h / 10) return null
        return FloatArray(8) { if (it % 2 == 0) corners[it] / (w - 1f) else corners[it] / (h - 1f) }
    }

    companion object {
        private const val SIDE = 320
        private const val THRESHOLD = 48
        private val instance = EdgeDetector()

        @JvmStatic
        fun getInstance(): EdgeDetector = instance
    }
}
