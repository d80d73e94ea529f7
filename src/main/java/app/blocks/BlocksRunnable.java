package app.blocks;

import app.editor.LoadBlocksTask2;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 12, the page has no text blocks. */
public final class BlocksRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public BlocksRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 12) return;
        LoadBlocksTask2 task = (LoadBlocksTask2) target;
        task.view.textBlocks = null;
        task.view.pageView.invalidate();
    }
}
