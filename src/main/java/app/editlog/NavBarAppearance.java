/*
 * Sets the light navigation bar appearance flag, value 16, with the same value as the mask, so
 * only that bit changes.
 */
package app.editlog;

import android.view.WindowInsetsController;

public final class NavBarAppearance {

    public static void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(16, 16);
    }
}
