/*
 * Holds a pressed flag and the last touch point as plain mutable fields.
 */
package app.pdf.gesture;

import android.graphics.PointF;

public final class TouchState {
    public boolean pressed;

    public PointF lastPoint;
}
