/*
 * Raw comparator whose mode chooses the element type. Mode 0 orders RectF values by top edge
 * ascending, and any other mode defers to SortedItems.Entry.compare.
 */
package app.editor;

import android.graphics.RectF;

import java.util.Comparator;

import sorting.SortedItems;

public final class SwitchComparator implements Comparator {

    public final int mode;

    public SwitchComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(final Object o1, final Object o2) {

        switch (mode) {
            case 0: {
                RectF object1 = (RectF) o1;
                RectF object2 = (RectF) o2;
                return Float.compare(object1.top, object2.top);
            }
            default:
                return SortedItems.Entry.compare((SortedItems.Entry) o1, (SortedItems.Entry) o2);
        }
    }


}
