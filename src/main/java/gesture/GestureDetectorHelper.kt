package gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/** Hands a view's touches to a GestureDetector with [listener]. */
class GestureDetectorHelper(context: Context, listener: GestureDetector.OnGestureListener) {
    private val detector = GestureDetector(context, listener)

    fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
