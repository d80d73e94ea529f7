package app.fonts;

import app.editor.BlockSelection;
import app.editor.SelectBlockTask;
import app.editor.TextEditorHelper;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 10, a block's style changed: the block is selected again so that its new style is shown. */
public final class FontSelectionUpdate implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public FontSelectionUpdate(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind != 10) return;
        TextEditorHelper helper = ((TextEditorHelper.ControllerRef) target).helper;
        if (helper.activeBlock != null) {
            helper.enqueueTask(new SelectBlockTask(helper, helper.pageIndex, helper.activeBlock, true, (BlockSelection) value));
        }
    }
}
