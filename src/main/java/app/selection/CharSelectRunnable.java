package app.selection;

import android.graphics.RectF;

import app.editor.SelectWordTask;
import app.holder.ValueHolder;

/** Posted by the editor's word selection when no word is at the press: the selection is the character there. */
public final class CharSelectRunnable implements Runnable {
    public final SelectWordTask task;
    public final int bidi;
    public final RectF rect;
    public final ValueHolder holder;

    public CharSelectRunnable(SelectWordTask task, int bidi, RectF rect, ValueHolder holder) {
        this.task = task;
        this.bidi = bidi;
        this.rect = rect;
        this.holder = holder;
    }

    @Override
    public void run() {
        task.view.selectionFlags = bidi;
        task.view.layoutSelectionStart(rect, rect, rect);
        task.view.pageView.invalidate();
    }
}
