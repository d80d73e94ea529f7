/*
 * Applies a text alignment to the active block through ZjPDFCore, then saves and records the edit.
 * It reads back the alignment the core now holds and stores it in the block and in the secondary
 * page view. After that it schedules a page refresh and does extra refreshing chosen by the
 * ordinal of mode.
 */
package app.editor;

import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.ZjPDFCore;

public final class AlignBlockTask extends TimedTask {
    public final TextEditorHelper editor;
    public final int pageIndex;
    public final BlockEntity info;
    public final ZjPDFCore.Alignment alignment;
    public final EditMode mode;

    public AlignBlockTask(TextEditorHelper editor, int pageIndex, BlockEntity info, ZjPDFCore.Alignment alignment, EditMode mode) {
        super();
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.info = info;
        this.alignment = alignment;
        this.mode = mode;
    }

    @Override
    public final int getPriority() {
        // The task reports priority 90, where SelectBidiTask reports 80.
        return 90;
    }

    @Override
    public final void run() {
        TextEditorHelper helper = this.editor;
        // Runs only if the core exists, the helper is still on this page, info is still the active
        // block, and the page is valid. Otherwise the request is dropped.
        if (helper.core != null && this.pageIndex == helper.pageIndex) {
            if (this.info == helper.activeBlock) {
                if (helper.isValidPage(this.pageIndex)) {
                    helper.core.editorBlockSetAlignment(this.pageIndex, this.info.index, this.alignment.getAlign());
                    helper.core.editorSaveContent(this.pageIndex);
                    helper.core.recordEditorTextOrImageAction(this.pageIndex, true);
                    // The alignment is read back from the core rather than taken from
                    // this.alignment, so info.mode holds the value the core stored.
                    int align = helper.core.editorGetBlockAlignment(this.pageIndex, this.info.index);
                    this.info.mode = align;
                    // The secondary view update is posted to mainHandler. The view is fetched and
                    // null-checked only when that posted runnable runs.
                    helper.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            PDFPageView secondaryView = AlignBlockTask.this.editor.secondaryPageView;
                            if(null!=secondaryView)secondaryView.setTextAlignment(align);
                        }
                    });
                    TextEditorHelper.postPageRefresh(helper);
                    // Ordinal 0, and any ordinal above 3, does no extra work. Ordinal 1 refreshes
                    // the block, 2 applies a block update for the page, and 3 refreshes the block
                    // and then its selection handles.
                    switch (mode.ordinal()) {
                        case 1:
                            helper.refreshBlock(info.index, null);
                            break;
                        case 2:
                            TextEditorHelper.applyBlockUpdate(helper, this.pageIndex);
                            break;
                        case 3:
                            helper.refreshBlock(info.index, null);
                            TextEditorHelper.updateSelectionHandles(helper, pageIndex, info.index, null);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }
}
