package windowing

import android.view.Window
import androidx.core.view.WindowCompat

object WindowHelper {
    /** Lets the window draw under the system bars: its insets are applied by a listener instead. */
    @JvmStatic
    fun prepare(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }
}
