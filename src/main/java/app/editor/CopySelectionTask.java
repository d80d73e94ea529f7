/*
 * A background task at priority 90 that reads the current selection's text from the core and, when
 * that text is non-empty, posts it to the main handler in a TaskRunnable tagged 9.
 */
package app.editor;

import app.callback.TaskRunnable;

public final class CopySelectionTask extends TimedTask {
    public final TextEditorHelper view;

    public CopySelectionTask(TextEditorHelper view) {
        this.view = view;
    }

    @Override
    public final int getPriority() {
        return 90;
    }

    @Override
    public final void run() {
        // Nothing is read when the core is gone or no block is active.
        if (view.core == null || view.activeBlock == null) {
            return;
        }

        String result = view.core.editorSelectToString();
        if (result != null && !result.isEmpty()) {
            view.mainHandler.post(new TaskRunnable(9, this, result));
        }
    }
}
