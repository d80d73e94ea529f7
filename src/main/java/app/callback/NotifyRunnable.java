package app.callback;

import app.editor.DeleteSelectionTask;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 18, the selected text was deleted: no text is selected now. */
public final class NotifyRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public NotifyRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 18) return;
        DeleteSelectionTask task = (DeleteSelectionTask) target;
        task.view.clearSelection();
        task.view.pageView.invalidate();
    }
}
