/*
 * Drops the active block and installs a new block list. Unless keepMode is set, it returns the
 * editor to EditMode.NONE, and then it redraws the page.
 */
package app.editor;

import java.util.ArrayList;

public final class ResetBlocksTask implements Runnable {
    public final InlineLayout editor;
    public final ArrayList blocks;
    public final boolean keepMode;

    public ResetBlocksTask(InlineLayout editor, ArrayList blocks, boolean keepMode) {
        this.editor = editor;
        this.blocks = blocks;
        this.keepMode = keepMode;
    }

    @Override
    public final void run() {
        InlineLayout editor = this.editor;
        ArrayList blocks = this.blocks;
        boolean keepMode = this.keepMode;
        editor.editor.clearActiveBlock();
        TextEditorHelper helper = editor.editor;
        ArrayList textBlocks;
        // An empty list is stored as null, so helper.textBlocks is either null or a non-empty list
        // after this task.
        if (blocks.isEmpty()) {
            textBlocks = null;
        } else {
            textBlocks = blocks;
        }

        helper.textBlocks = textBlocks;
        if (!keepMode) {
            editor.editor.changeState(EditMode.NONE);
        }

        editor.editor.pageView.invalidate();
    }
}
