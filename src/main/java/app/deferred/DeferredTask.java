package app.deferred;

import app.editor.DeleteCharTask;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 20, text was deleted: the page is drawn again. */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 20) ((DeleteCharTask) target).view.pageView.invalidate();
    }
}
