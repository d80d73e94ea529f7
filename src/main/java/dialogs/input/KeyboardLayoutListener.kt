package dialogs.input

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref
import p4.G_2

class KeyboardLayoutListener(
    val dialog: FreeTextDialog,
    val layoutView: ConstraintLayout,
    val lastInset: Ref.IntRef
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val bottomBar = dialog.bottomBar
        if (bottomBar != null) {
            G_2.e_2.a(layoutView)?.let { insetsHolder ->
                val insets = insetsHolder.a
                val imeHeight = insets.f(8).d
                val navHeight = insets.f(2).d
                // When the keyboard first opens, the bar starts hidden below and slides back in
                if (imeHeight > navHeight && lastInset.element <= navHeight) {
                    bottomBar.translationY = bottomBar.measuredHeight.toFloat()
                    bottomBar.postDelayed({ bottomBar.animate().translationY(0f).start() }, 250L)
                }
                lastInset.element = imeHeight
            }
        }
    }
}
