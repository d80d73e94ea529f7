/*
 * Drives the owner dialog's keyboard-inset progress. Any running animator is cancelled first. A
 * 300 ms 0-to-1 animation runs only when owner.state is zero or less and the new IME height is
 * positive; every other change reports progress 1 at once. For example, state 0 with height 800
 * animates, while state 800 with height 900 or 0 jumps to 1. The new height is stored as the
 * baseline for the next call.
 */
package dialogs.input

import android.animation.ValueAnimator
import android.view.ViewGroup
import androidx.core.graphics.Insets

class InsetsAnimationCallback(
  val owner: FreeTextDialog
) : (ViewGroup, Int, Insets, Int, Boolean, (Float) -> Unit) -> Unit {
  override fun invoke(
    root: ViewGroup,
    offset: Int,
    navigationBarInsets: Insets,
    imeHeightPx: Int,
    isKeyboardShowing: Boolean,
    onAnimationProgress: (Float) -> Unit
  ) {
    owner.animator?.cancel()
    val isShowing = imeHeightPx > 0
    val wasHidden = owner.state <= 0
    // انیمیشن فقط هنگام گذر از صفر به مقدار مثبت اجرا می‌شود
    if (isShowing && wasHidden) {
      val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 300 // مدت انیمیشن (میلی‌ثانیه)
        addUpdateListener {
          val progress = it.animatedValue as Float
          onAnimationProgress(progress)
        }
      }
      animator.start()
      owner.animator = animator
    } else {
      onAnimationProgress(1f)
    }
    owner.state = imeHeightPx
  }
}
