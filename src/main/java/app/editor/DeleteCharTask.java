/*
 * Deletes text in the active block of the current page: the selection in select mode, or one
 * character in edit mode, saving each change. Afterwards it records the action, refreshes the
 * block's empty flag and posts a page refresh. From select mode it also switches the view back to
 * text editing on the main thread, and it applies the block update last.
 */
package app.editor;

import app.deferred.DeferredTask;

public final class DeleteCharTask extends TimedTask {
    public final TextEditorHelper view;
    public final int page;
    public final BlockEntity block;

    public DeleteCharTask(TextEditorHelper view, int page, BlockEntity block) {
        this.view = view;
        this.page = page;
        this.block = block;
    }

    @Override
    public final int getPriority() {
        return 97;
    }

    @Override
    public final void run() {
        // The task was queued for one page, so it is dropped if the view has since moved to
        // another page or to none (a pageIndex below zero).
        if (view.core == null || view.pageIndex < 0 || page != view.pageIndex) {
            return;
        }
        if ((view.state != EditMode.EDIT_TEXT && view.state != EditMode.SELECT_TEXT) ||
                !view.isValidPage(page) || block == null || block != view.activeBlock) {
            return;
        }

        boolean changed = false;
        if (view.state == EditMode.SELECT_TEXT) {
            view.core.editorDeleteSelectCharsAndSave(page);
            changed = true;
        }
        if (view.state == EditMode.EDIT_TEXT) {
            view.core.editorDeleteCharAndSave(page);
            changed = true;
        }
        if (changed) {
            view.mainHandler.post(new DeferredTask(20, this));
        }

        view.core.recordEditorTextOrImageAction(page, true);
        // The empty flag is read back from the core after the deletion, so a block emptied by this
        // delete is marked empty before the refresh.
        boolean state = view.core.editorIsEmptyBlock(page, block.index);
        block.empty = state;
        TextEditorHelper.postPageRefresh(view);

        if (view.state == EditMode.SELECT_TEXT) {
            // the first commit posts app.dispatch.DispatchRunnable 11 here, whose branch is the compress screen's bar (a
            // cast that throws on this task): a slip, so the step stays inline: typing goes on
            view.mainHandler.post(() -> view.changeState(EditMode.EDIT_TEXT));
        }
        TextEditorHelper.applyBlockUpdate(view, page);
    }
}
