package unnamed;

import app.editor.InsertTextTask;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 16, the selection typed over was deleted: no text is selected now. */
public final class EditorRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public EditorRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 16) ((InsertTextTask) target).view.clearSelection();
    }
}
