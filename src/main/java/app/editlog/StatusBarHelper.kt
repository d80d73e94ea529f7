package app.editlog

import android.graphics.Rect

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
}
