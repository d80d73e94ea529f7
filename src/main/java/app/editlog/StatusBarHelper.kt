package app.editlog

import android.graphics.Rect
import android.view.Window

/**
 * Window helpers; the frame and the location are reused by layout listeners so that they make no
 * new objects on every layout pass.
 */
object StatusBarHelper {
    @JvmField
    val displayFrame = Rect()

    @JvmField
    val location = IntArray(2)

    /** The sign screen's window set up by another version (`app/dispatch/PageDispatchRunnable`'s last branch); what it set can't be read: nothing. */
    @JvmStatic
    fun setupWindow(window: Window) {}
}
