package cursor;

import android.graphics.PointF;
import android.graphics.RectF;
import app.editor.TextEditorHelper;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 2, a selection handle was dropped: the character it ends at. */
public final class SelectionMove implements Runnable {
    public final int kind;
    public final Object target;
    public final PointF start;
    public final RectF rect;
    public final PointF end;

    public SelectionMove(int kind, Object target, PointF start, RectF rect, PointF end) {
        this.kind = kind;
        this.target = target;
        this.start = start;
        this.rect = rect;
        this.end = end;
    }

    @Override
    public void run() {
        if (kind != 2) return;
        TextEditorHelper helper = ((TextEditorHelper.ControllerRef) target).helper;
        if (start != null) helper.selectStartRect.set(rect);
        if (end != null) helper.selectEndRect.set(rect);
        helper.selectionStartRect.setEmpty();
        helper.selectionEndRect.setEmpty();
        helper.layoutSelectionHandles();
        helper.applySelectionToCore();
        helper.pageView.invalidate();
    }
}
