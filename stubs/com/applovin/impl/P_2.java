// Stand-in for the AppLovin SDK, written from this program's calls: a comparator that puts rects in reading order.
package com.applovin.impl;

public final class P_2 implements java.util.Comparator<Object> {
    public final int kind;

    public P_2(int kind) {
        this.kind = kind;
    }

    /** Rects in reading order: by top, then by left; anything else keeps its order. */
    @Override
    public int compare(Object a, Object b) {
        if (a instanceof android.graphics.RectF && b instanceof android.graphics.RectF) {
            android.graphics.RectF ra = (android.graphics.RectF) a;
            android.graphics.RectF rb = (android.graphics.RectF) b;
            int byTop = Float.compare(ra.top, rb.top);
            return byTop != 0 ? byTop : Float.compare(ra.left, rb.left);
        }
        return 0;
    }
}
