/*
 * Removes the selected characters of the active block on the current page and saves them, at
 * priority 80. It then posts a NotifyRunnable, records the action, updates the block's empty flag,
 * posts a page refresh and a SwitchTask, and applies the block update.
 */
package app.editor;

import app.callback.NotifyRunnable;
import app.dispatch.SwitchTask;

public final class DeleteSelectionTask extends TimedTask {
    public final TextEditorHelper view;
    public final int page;
    public final BlockEntity block;

    public DeleteSelectionTask(TextEditorHelper view, int page, BlockEntity block) {
        this.view = view;
        this.page = page;
        this.block = block;
    }

    @Override
    public final int getPriority() {
        return 80;
    }

    @Override
    public final void run() {
        // Runs only while the view is still on this page in select mode with a non-empty
        // selection, and the block it was queued for is still active.
        if (view.core == null || page != view.pageIndex ||
                view.state != EditMode.SELECT_TEXT ||
                view.selectedRects.isEmpty() ||
                !view.isValidPage(page) ||
                block == null || block != view.activeBlock) {
            return;
        }

        view.core.editorDeleteSelectCharsAndSave(page);
        view.mainHandler.post(new NotifyRunnable(18, this));

        view.core.recordEditorTextOrImageAction(page, true);
        boolean state = view.core.editorIsEmptyBlock(page, block.index);
        block.empty = state;
        TextEditorHelper.postPageRefresh(view);

        view.mainHandler.post(new SwitchTask(20, this));
        TextEditorHelper.applyBlockUpdate(view, page);
    }
}
