/*
 * Reads the selected text from the core at priority 80 and, when it is non-empty, posts it to the
 * main handler in a SelectionTextRunnable tagged 8.
 */
package app.editor;

import app.select.SelectionTextRunnable;

public final class ShareTextTask extends TimedTask {
    public final TextEditorHelper view;

    public ShareTextTask(TextEditorHelper view) {
        this.view = view;
    }

    @Override
    public final int getPriority() {
        return 80;
    }

    @Override
    public final void run() {
        // Runs only in select mode with at least one selected rectangle.
        if (view.core == null || view.state != EditMode.SELECT_TEXT ||
                view.selectedRects.isEmpty()) {
            return;
        }

        String text = view.core.editorSelectToString();
        if (text != null && !text.isEmpty()) {
            view.mainHandler.post(new SelectionTextRunnable(8, this, text));
        }
    }
}
