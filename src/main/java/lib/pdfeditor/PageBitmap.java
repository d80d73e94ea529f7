package lib.pdfeditor;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** A picture put over a page (a signature): its box in points, its turn against the page's, and its tint (0: none). */
public class PageBitmap {
    private final Bitmap bitmap;
    private final RectF rect;
    private final int rotation;
    private final int baseRotation;
    private final int color;
    public boolean hidden;

    public PageBitmap(Bitmap bitmap, RectF rect, int rotation, int baseRotation, int color) {
        this.bitmap = bitmap;
        this.rect = rect;
        this.rotation = rotation;
        this.baseRotation = baseRotation;
        this.color = color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getRect() {
        return rect;
    }

    public int getRotation() {
        return rotation;
    }

    public int getBaseRotation() {
        return baseRotation;
    }

    public int getColor() {
        return color;
    }
}
