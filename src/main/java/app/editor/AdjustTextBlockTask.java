/*
 * Queued task that resizes one text block through the PDF core and then refreshes the editor. run
 * does nothing unless the controller still has a core and is on the same valid page in
 * ADJUST_TEXT_BLOCK mode with this block active, so a task that outlives the user's selection is
 * dropped.
 */
package app.editor;

import android.graphics.RectF;

import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.ZjPDFCore;

public final class AdjustTextBlockTask extends TimedTask {

    public final TextEditorHelper controller;
    public final int pageIndex;
    public final int blockIndex;
    public final RectF bounds;

    public AdjustTextBlockTask(
            TextEditorHelper controller,
            int pageIndex,
            int blockIndex,
            RectF bounds
    ) {
        super();
        this.controller = controller;
        this.pageIndex = pageIndex;
        this.blockIndex = blockIndex;
        this.bounds = bounds;
    }

    @Override
    public int getPriority() {
        return 90;
    }


    @Override
    public void run() {
        if (controller.core != null
                && pageIndex == controller.pageIndex
                && controller.state == EditMode.ADJUST_TEXT_BLOCK
                && controller.activeBlock != null
                && controller.activeBlock.index == blockIndex
                && controller.isValidPage(pageIndex)
        ) {
            ZjPDFCore core = controller.core;
            int pageIndex = this.pageIndex;
            int blockIndex = this.blockIndex;

            // Only the left, top and right of bounds reach the core. The edit is recorded only
            // when the core returns 0, while the refreshes below run either way.
            if (core.editorAdjustBlockBoundsAndSave(
                    pageIndex,
                    blockIndex,
                    bounds.left,
                    bounds.top,
                    bounds.right
            ) == 0) {
                controller.core.recordEditorTextOrImageAction(this.pageIndex, true);
            }
            TextEditorHelper.postPageRefresh(controller);
            controller.refreshBlock(this.blockIndex, null);
            PDFPageView secondaryPageView = this.controller.secondaryPageView;

            if (secondaryPageView != null) {
                secondaryPageView.refreshEditor();
            }
        }
    }
}
