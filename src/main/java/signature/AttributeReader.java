package signature;

import android.graphics.Rect;
import android.view.View;

/** The measures the scale and rotate handle keeps a signature within. */
public final class AttributeReader {
    private AttributeReader() {
    }

    /** The largest scale, up to scale, at which view turned by rotation degrees fits in rect. */
    public static float fitScale(float rotation, float scale, Rect rect, View view) {
        double r = Math.toRadians(rotation);
        float cos = (float) Math.abs(Math.cos(r));
        float sin = (float) Math.abs(Math.sin(r));
        float w = view.getWidth() * cos + view.getHeight() * sin;
        float h = view.getWidth() * sin + view.getHeight() * cos;
        if (w <= 0 || h <= 0) return scale;
        return Math.min(scale, Math.min(rect.width() / w, rect.height() / h));
    }
}
