package elvibex.office.viewer.filereader.viewer.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The reader's work runs off the main thread and posts back: run the main looper until the condition holds. */
internal fun settle(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

internal fun inkPixels(bitmap: Bitmap): Int {
    var ink = 0
    for (y in 0 until bitmap.height step 2) for (x in 0 until bitmap.width step 2) {
        if (bitmap.getPixel(x, y) != Color.WHITE) ink++
    }
    return ink
}

internal fun tap(view: View, x: Float, y: Float) {
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

