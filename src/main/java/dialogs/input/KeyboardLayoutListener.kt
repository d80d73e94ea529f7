/*
 * Below API 35, FreeTextDialog registers this global layout listener on its root layout. It
 * watches the keyboard inset and slides the dialog's bottom bar back into view each time the
 * keyboard opens.
 */
package dialogs.input

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.jvm.internal.Ref

class KeyboardLayoutListener(
    val dialog: FreeTextDialog,
    val layoutView: ConstraintLayout,
    val lastInset: Ref.IntRef
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val bottomBar = dialog.bottomBar
        if (bottomBar != null) {
            ViewCompat.getRootWindowInsets(layoutView)?.let { insets ->
                val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val navHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                // When the keyboard first opens, the bar starts hidden below and slides back in
                if (imeHeight > navHeight && lastInset.element <= navHeight) {
                    bottomBar.translationY = bottomBar.measuredHeight.toFloat()
                    bottomBar.postDelayed({ bottomBar.animate().translationY(0f).start() }, 250L)
                }
                // Storing the inset on every pass is what lets the next opening, after a close
                // drops it to the navigation height or below, be detected again.
                lastInset.element = imeHeight
            }
        }
    }
}
