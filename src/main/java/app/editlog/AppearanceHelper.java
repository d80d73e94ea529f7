/*
 * Wraps two platform insets calls: one builds animation bounds from a lower and then an upper
 * insets value, the other passes zero appearance and zero mask to a controller.
 */
package app.editlog;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;

public final class AppearanceHelper {

    public static WindowInsetsAnimation.Bounds createInsetsBounds(Insets insets, Insets insets2) {
        return new WindowInsetsAnimation.Bounds(insets, insets2);
    }

    public static void clearAppearance(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 0);
    }
}
