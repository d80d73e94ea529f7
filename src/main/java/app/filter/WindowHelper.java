/*
 * Static helpers that set a window's display-cutout mode and a view's ambient shadow color.
 */
package app.filter;

import android.view.View;
import android.view.WindowManager;

public final class WindowHelper {

    public static void setDefaultCutoutMode(WindowManager.LayoutParams attributes) {
        // 0 is the default cutout mode.
        attributes.layoutInDisplayCutoutMode = 0;
    }

    public static void setAmbientShadowColor(int color, View contentView) {
        contentView.setOutlineAmbientShadowColor(color);
    }
}
