package blocks;

import app.editor.BlockEntity;
import app.editor.TextEditorHelper;
import java.util.ArrayList;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 11, a block was deleted: the page's blocks now. */
public final class BlockListUpdate implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public BlockListUpdate(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind != 11) return;
        TextEditorHelper helper = ((TextEditorHelper.ControllerRef) target).helper;
        @SuppressWarnings("unchecked") ArrayList<BlockEntity> blocks = (ArrayList<BlockEntity>) value;
        helper.textBlocks = blocks;
        helper.pageView.invalidate();
    }
}
