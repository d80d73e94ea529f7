package app.sort;

import android.graphics.RectF;

import java.util.Comparator;

/** Orders rects; kind 2: top to bottom, then left to right, as lines of text read. */
public final class RectComparator implements Comparator<RectF> {
    public final int kind;

    public RectComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(RectF a, RectF b) {
        int byTop = Float.compare(a.top, b.top);
        return byTop != 0 ? byTop : Float.compare(a.left, b.left);
    }
}
