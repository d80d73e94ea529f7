package app.editlog;

import android.view.WindowInsetsController;

/**
 * Sets the controller's system bar behavior to value 1, which the platform defines as its default
 * swipe-to-reveal behavior.
 */
public final class TouchTransientBarsHelper {

    public static void setTouchTransientBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsBehavior(1);
    }
}
