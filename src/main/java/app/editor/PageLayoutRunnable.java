/*
 * Applies a new text selection to the editor helper. selectedRects is refilled in place with the
 * given rects ordered by top edge, and each handle rect that is given is copied in. Then the
 * handles are laid out, the page view is redrawn and the scaled block rect is recomputed.
 */
package app.editor;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;

public final class PageLayoutRunnable implements Runnable {

    public final TextEditorHelper page;
    public final RectF[] blocks;
    public final RectF firstRect, secondRect;

    public PageLayoutRunnable(
            TextEditorHelper page,
            RectF[] blocks,
            RectF firstRect,
            RectF secondRect) {
        this.page = page;
        this.blocks = blocks;
        this.firstRect = firstRect;
        this.secondRect = secondRect;
    }

    @Override
    public void run() {
        ArrayList<RectF> selectedRects = page.selectedRects;
        selectedRects.clear();

        Collections.addAll(selectedRects, blocks);
        // The sort is stable, so rects with equal tops keep their array order.
        Collections.sort(selectedRects, new SwitchComparator(0));

        if (firstRect != null) {
            page.selectStartRect.set(firstRect);
            page.selectionStartRect.setEmpty();
        }

        if (secondRect != null) {
            page.selectEndRect.set(secondRect);
            page.selectionEndRect.setEmpty();
        }

        page.layoutSelectionHandles();

        page.pageView.invalidate();
        page.computeScaledBlockRect();
    }


}
