/*
 * Main-thread step posted by a LocateCharTask: it stores the block's text direction on the editor,
 * places the selection start at the located character bounds, then redraws the page view.
 */
package app.editor;

import android.graphics.RectF;

public final class ApplyBoundsTask implements Runnable {
    public final int bidi;
    public final RectF bounds;

    public ApplyBoundsTask(LocateCharTask task, int bidi, RectF bounds) {
        this.owner = task;
        this.bidi = bidi;
        this.bounds = bounds;
    }

    public final LocateCharTask owner;

    @Override
    public void run() {
        TextEditorHelper e = owner.editor;
        e.textDirection = bidi;
        RectF b = bounds;
        // The same rectangle is passed for all three arguments, so every layout input starts from
        // the one located character.
        e.layoutSelectionStart(b, b, b);
        e.pageView.invalidate();
    }

}
