package callback;

import app.editor.InsertImageTask;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 19, the page has no images. */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CallbackRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 19) return;
        InsertImageTask task = (InsertImageTask) target;
        task.editor.images = null;
        task.editor.pageView.invalidate();
    }
}
