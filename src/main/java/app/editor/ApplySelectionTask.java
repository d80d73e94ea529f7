/*
 * Runs on the main handler once SelectWordTask has found a word: it applies the located start, end
 * and word rectangles to the editor view, can move the requesting gesture handler into selecting,
 * and redraws the page view.
 */
package app.editor;

import android.graphics.RectF;

import app.holder.ValueHolder;

public final class ApplySelectionTask implements Runnable {
    public final SelectWordTask task;
    public final int page;
    public final RectF startRect;
    public final RectF endRect;
    public final RectF wordRect;
    public final ValueHolder holder;

    public ApplySelectionTask(SelectWordTask task, int page, RectF startRect, RectF endRect, RectF wordRect, ValueHolder holder) {
        this.task = task;
        this.page = page;
        this.startRect = startRect;
        this.endRect = endRect;
        this.wordRect = wordRect;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The value passed in as page is the block's bidi value from SelectWordTask, and it is
        // stored here in the view's selectionFlags.
        task.view.selectionFlags = page;
        task.view.layoutSelectionStart(startRect, endRect, wordRect);
        // the holder carries the gesture handler that asked (GestureHandler's SelectionCallback)
        GestureHandler box = (GestureHandler) holder.value;
        // Only a handler that is already adjusting is switched to selecting; any other handler is
        // left as it is.
        if (box.adjusting) {
            box.selecting = true;
        }
        task.view.pageView.invalidate();
    }
}
