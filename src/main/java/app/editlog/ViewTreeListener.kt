package app.editlog

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches a window's [root] for the keyboard: [state]'s mode is 1 while the visible frame is cut short (the keyboard
 * is up), else 0; as the keyboard comes up, the sheet that [state] holds scrolls to its end (its text field).
 */
class ViewTreeListener(val root: View, val state: PendingState) : ViewTreeObserver.OnGlobalLayoutListener {
  private val frame = Rect()

  override fun onGlobalLayout() {
    root.getWindowVisibleDisplayFrame(frame)
    val mode = if (root.height - frame.bottom > root.height / 4) 1 else 0
    if (mode == state.mode) return
    state.mode = mode
    if (mode == 1) state.listener?.sheet?.scrollContainer?.fullScroll(View.FOCUS_DOWN)
  }
}
