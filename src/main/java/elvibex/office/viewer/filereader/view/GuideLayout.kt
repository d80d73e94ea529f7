package elvibex.office.viewer.filereader.view

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/** A guide laid over a screen; a tap closes it once [canDismiss]. */
open class GuideLayout(context: Context) : FrameLayout(context) {
    @JvmField var canDismiss = true

    /** Lays the guide out and draws it again (`app/callback/DelayedRunnable` 5). */
    open fun refreshGuide() {
        requestLayout()
        invalidate()
    }

    open fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
