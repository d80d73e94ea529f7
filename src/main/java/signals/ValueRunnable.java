package signals;

import app.editor.InsertImageTask;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 12, an image was put on the page: it is drawn again. */
public final class ValueRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public ValueRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 12) ((InsertImageTask) target).editor.pageView.onPageEdited();
    }
}
