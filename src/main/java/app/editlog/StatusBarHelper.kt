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

    /** Lets [window] draw under the system bars (`app/ui/handlers/ViewActionRunnable` 21, the signature screen's). */
    @JvmStatic
    fun applyWindow(window: android.view.Window) = windowing.WindowHelper.prepare(window)

    /** The sign screen's window as `app/dispatch/PageDispatchRunnable`'s last branch names it: [applyWindow]. */
    @JvmStatic
    fun setupWindow(window: Window) = applyWindow(window)
}
