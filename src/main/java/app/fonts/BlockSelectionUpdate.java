package app.fonts;

import app.editor.BlockSelection;
import app.editor.TextEditorHelper;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 8, the typing font was set: it is shown. */
public final class BlockSelectionUpdate implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public BlockSelectionUpdate(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 8) ((TextEditorHelper.ControllerRef) target).helper.showActiveFont((BlockSelection) value);
    }
}
