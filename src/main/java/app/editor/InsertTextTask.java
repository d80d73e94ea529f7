/*
 * Inserts a batch of code points into the active text block of the current page at priority 97. In
 * select mode the selection is removed first. Each code point is then applied in turn: 10 starts a
 * new line, -1 counts one pending deletion, and any other value is inserted as a character. The
 * content is then saved, the undo position is reset, the block's empty flag is refreshed and a
 * page refresh is posted, with further updates posted to the main handler.
 */
package app.editor;

import app.dispatch.ActivityRunnable;
import app.input.InputRunnable;
import app.ui.handlers.DispatchTask;
import lib.pdfeditor.ZjPDFCore;
import unnamed.EditorRunnable;

public final class InsertTextTask extends TimedTask {
    public final TextEditorHelper view;
    public final int page;
    public final BlockEntity block;
    public final int[] codePoints;

    public InsertTextTask(TextEditorHelper view, int page, BlockEntity block, int[] codePoints) {
        this.view = view;
        this.page = page;
        this.block = block;
        this.codePoints = codePoints;
    }

    @Override
    public final int getPriority() {
        return 97;
    }

    @Override
    public final void run() {
        if (view.core == null || view.pageIndex < 0 || page != view.pageIndex) {
            return;
        }
        // An empty batch is ignored entirely, so no selection is removed for it.
        if ((view.state != EditMode.EDIT_TEXT && view.state != EditMode.SELECT_TEXT) ||
                !view.isValidPage(page) || block == null || block != view.activeBlock ||
                codePoints.length == 0) {
            return;
        }

        if (view.state == EditMode.SELECT_TEXT) {
            view.core.editorDeleteSelectChars(page);
            view.mainHandler.post(new EditorRunnable(16, this));
        }
        view.mainHandler.post(new InputRunnable(22, this));

        // -1 marks a pending deletion, applied before the next inserted character. In select mode
        // a leading -1 is covered by the selection removal above.
        int pending = 0;
        // selectionMarker is true only for the first code point, and only in select mode. A -1 in
        // that first place is skipped because the selection removal already took out the text.
        // Example: in select mode, {-1, -1, 97} removes the selection, counts one pending
        // deletion, then deletes one character before inserting 97.
        boolean selectionMarker = view.state == EditMode.SELECT_TEXT;
        for (int codePoint : codePoints) {
            if (codePoint == 10) {
                selectionMarker = false;
                // Pending deletions are applied before the newline. pending is reset and the
                // active font re-applied only when deleteChars returns true; on false the count
                // carries over to the next character.
                if (TextEditorHelper.deleteChars(view, page, pending)) {
                    if (view.activeFont != null) {
                        view.core.editorSetFont(view.activeFont);
                    }
                    pending = 0;
                }
                view.core.editorNewline(page);

                // In a right-aligned block a space (code point 32) is inserted after the newline.
                // The block's own mode decides this, or, for ALIGN_NONE, the alignment the core
                // reports.
                if (view.core != null && view.isValidPage(page) && view.activeBlock != null) {
                    int mode = view.activeBlock.mode;
                    if (mode == ZjPDFCore.Alignment.ALIGN_NONE.getAlign()) {
                        mode = view.core.editorGetBlockAlignment(page, view.activeBlock.index);
                    }
                    if (mode == ZjPDFCore.Alignment.ALIGN_RIGHT.getAlign()) {
                        view.core.editorInsertChar(page, 32);
                    }
                }
            } else if (codePoint == -1) {
                if (!selectionMarker) {
                    pending++;
                }
                selectionMarker = false;
            } else {
                selectionMarker = false;
                if (TextEditorHelper.deleteChars(view, page, pending)) {
                    if (view.activeFont != null) {
                        view.core.editorSetFont(view.activeFont);
                    }
                    pending = 0;
                }
                view.core.editorInsertChar(page, codePoint);
            }
        }

        // Deletions still pending at the end of the batch, such as from a trailing -1, are applied
        // without re-applying the font.
        if (pending > 0) {
            TextEditorHelper.deleteChars(view, page, pending);
        }

        view.core.editorSaveContent(page);
        view.undoPage = -1;
        view.undoBlockIndex = -1;

        view.core.recordEditorTextOrImageAction(page, true);
        boolean state = view.core.editorIsEmptyBlock(page, block.index);
        block.empty = state;
        TextEditorHelper.postPageRefresh(view);

        // state is read again here, so DispatchTask 20 is posted only if the view is still in
        // select mode.
        if (view.state == EditMode.SELECT_TEXT) {
            view.mainHandler.post(new DispatchTask(20, this));
        }
        view.mainHandler.post(new ActivityRunnable(27, view.pageView));
        TextEditorHelper.applyBlockUpdate(view, page);
    }
}
