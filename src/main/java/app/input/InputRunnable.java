package app.input;

import app.editor.InsertTextTask;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 22, typing began: the caret's menu closes. */
public final class InputRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public InputRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 22) return;
        InsertTextTask task = (InsertTextTask) target;
        task.view.pageView.handleMenuShown = false;
        task.view.pageView.invalidate();
    }
}
