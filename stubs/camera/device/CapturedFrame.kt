// Stand-in for the camera device's picture, where the host has a camera that gives no JPEG (an emulator
// without one, a test host): the frame a capture would have given, as JPEG bytes.
package camera.device

import android.graphics.Bitmap
import android.graphics.Color
import java.io.ByteArrayOutputStream

/**
 * [next] is the frame to hand out (set by whoever stands for the scene); without one, a sheet of paper with
 * lines of text, seen slightly askew on a dark desk.
 */
object CapturedFrame {
    @Volatile
    var next: ByteArray? = null

    fun jpeg(): ByteArray = next ?: desk()

    private fun desk(): ByteArray {
        val w = 600
        val h = 800
        val sheet = floatArrayOf(90f, 110f, 520f, 80f, 540f, 700f, 70f, 720f)
        val pixels = IntArray(w * h) { i ->
            val x = i % w + 0.5f
            val y = i / w + 0.5f
            when {
                !inside(sheet, x, y) -> Color.rgb(52, 48, 44)
                (y.toInt() / 24) % 2 == 1 && x > 140 && x < 460 && y > 160 && y < 640 -> Color.rgb(40, 40, 40)
                else -> Color.rgb(236, 234, 226)
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it) }.toByteArray()
    }

    /** Whether (x, y) lies inside the convex quadrilateral [q] (x, y pairs, clockwise). */
    private fun inside(q: FloatArray, x: Float, y: Float): Boolean = (0 until 4).all {
        val ax = q[it * 2]; val ay = q[it * 2 + 1]
        val bx = q[(it * 2 + 2) % 8]; val by = q[(it * 2 + 3) % 8]
        (bx - ax) * (y - ay) - (by - ay) * (x - ax) >= 0
    }
}
