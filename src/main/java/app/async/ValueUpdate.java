package app.async;

import android.graphics.RectF;
import app.editor.TextEditorHelper;
import java.util.Collections;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 11, a block was selected: its lines' rects; 12, the selection's style changed: it is drawn again. */
public final class ValueUpdate implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public ValueUpdate(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 11) {
            TextEditorHelper helper = (TextEditorHelper) target;
            helper.lineRects.clear();
            if (value != null) Collections.addAll(helper.lineRects, (RectF[]) value);
            while (helper.lineRectCopies.size() < helper.lineRects.size()) helper.lineRectCopies.add(new RectF());
            helper.pageView.invalidate();
        } else if (kind == 12) {
            ((TextEditorHelper.ControllerRef) target).helper.pageView.invalidate();
        }
    }
}
