/*
 * Static one-call helpers that set a low-RAM memory policy on an image decoder and short-edge
 * cutout mode on window layout params.
 */
package app.ui.compat;

import android.graphics.ImageDecoder;
import android.view.WindowManager;

public final class CompatHelper {

    public static void setDefaultMemoryPolicy(ImageDecoder decoder) {
        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }

    /**
     * 设置异型屏
     */
    public static void allowDisplayCutout(WindowManager.LayoutParams lp) {
        // Content may extend into cutout areas on the short edges in both portrait and landscape.
        lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

}
