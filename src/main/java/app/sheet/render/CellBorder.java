package app.sheet.render;

import android.content.res.Resources;
import android.graphics.Paint;

/**
 * Stores the border style for a cell edge and maps border styles to pixel widths.
 */
public final class CellBorder {

    /* Pixel widths scaled by screen density, with a minimum of 2px and 3px respectively. */
    public static final int thinWidth  = Math.max(2, Math.round(1f * Resources.getSystem().getDisplayMetrics().density));
    /**
     * Both widths scale with density but never drop below their floors. At density 1 that gives
     * 2px and 3px. At density 3 it gives 3px and 5px, since 1.5 × 3 = 4.5 rounds up to 5.
     */
    public static final int thickWidth = Math.max(3, Math.round(1.5f * Resources.getSystem().getDisplayMetrics().density));

    public short     borderStyle = 1;
    public final Paint paint = new Paint();
    public SheetView sheet;

    public CellBorder(SheetView spread) {
        sheet = spread;
    }

    /**
     * Returns the rendering width in pixels for a given border style.
     * Styles 2, 8, 10, 6, 12 and 13 use {@link #thinWidth}, style 5 uses {@link #thickWidth},
     * all others are 1px.
     */
    public static int borderWidth(short style) {
        if (style == 2
            || style == 8
            || style == 10
            || style == 6
            || style == 12
            || style == 13) {
            return thinWidth;
        }
        if (style == 5) return thickWidth;
        // Any unlisted style falls back to 1px, including 0 and negative values.
        return 1;
    }

}
