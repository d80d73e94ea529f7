package signature;

import android.graphics.PointF;

/** A finger's offset from a view's centre, for the scale and rotate handle. */
public class Vector2D extends PointF {
}
