/*
 * Builds a gesture helper for the home guide. Any single tap hides the guide, and a tap inside
 * highlightRect first calls onClickHighLight; returning true consumes the tap.
 */
package elvibex.office.viewer.filereader.main.guide

import android.view.GestureDetector
import android.view.MotionEvent
import gesture.GestureDetectorHelper

class GestureDetectorFactory(private val layout: HomeGuideLayout): () -> GestureDetectorHelper {
  override fun invoke() = GestureDetectorHelper(
    layout.layoutContext,
    object : GestureDetector.SimpleOnGestureListener() {
      override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (layout.highlightRect.contains(e.x, e.y)) {
          layout.onClickHighLight?.invoke()
        }
        layout.hide()
        return true
      }
    }
  )
}
