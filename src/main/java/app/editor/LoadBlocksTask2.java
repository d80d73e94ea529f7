/*
 * Loads the text blocks of the current page at priority 100. It initialises the core's text editor
 * for the page, stores whether the page is editable in multiSelect, and builds a BlockEntity for
 * each block index using the page width. The built blocks go to the main handler in a
 * MultiTaskRunnable, while a page without blocks posts a BlocksRunnable instead. A SelectionHelper
 * is posted whenever the guard passes.
 */
package app.editor;

import app.tasks2.MultiTaskRunnable;
import app.blocks.BlocksRunnable;
import app.ui.handlers.SelectionHelper;

import java.util.ArrayList;

public final class LoadBlocksTask2 extends TimedTask {
    public final TextEditorHelper view;
    public final int page;

    public LoadBlocksTask2(TextEditorHelper view, int page) {
        this.view = view;
        this.page = page;
    }

    @Override
    public final int getPriority() {
        return 100;
    }

    @Override
    public final void run() {
        // When the view has left this page or the page is invalid, editListener is cleared and
        // nothing is loaded.
        if (view.core == null || page != view.pageIndex || !view.isValidPage(page)) {
            view.editListener = null;
            return;
        }

        final ArrayList<BlockEntity> list = new ArrayList<>();
        view.core.initTextEditorHandle(page);

        view.multiSelect = view.core.editorPageEditable(page);

        final int total = view.core.editorGetBlockLen(page);
        final float pageWidth = TextEditorHelper.getPageWidth(view, page);

        if (total > 0) {
            for (int i = 0; i < total; i++) {
                BlockEntity block = TextEditorHelper.createTextBlock(view, page, i, pageWidth);
                // createTextBlock can return null, and those indexes are skipped. If every index
                // fails, no block list is posted and only the SelectionHelper follows.
                if (block != null) {
                    list.add(block);
                }
            }
            if (!list.isEmpty()) {
                view.mainHandler.post(new MultiTaskRunnable(11, this, list));
            }
        } else {
            view.mainHandler.post(new BlocksRunnable(12, this));
        }
        view.mainHandler.post(new SelectionHelper(20, this));
    }
}
