/*
 * Asks the core for the selection rects of the active block. When it gets any rects along with
 * select info, it posts a SelectTextTask to mainHandler to show them. Only the gathered rects, the
 * select info and a single bidi value are handed over to the posted task.
 */
package app.editor;

import android.graphics.RectF;

import java.util.ArrayList;

import lib.pdfeditor.ZjPDFCore;

public final class SelectBidiTask extends TimedTask {
    public final TextEditorHelper editor;
    public final int pageIndex;
    public final BlockEntity info;

    public SelectBidiTask(TextEditorHelper editor, int pageIndex, BlockEntity info) {
        super();
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.info = info;
    }

    @Override
    public final int getPriority() {
        return 80;
    }

    @Override
    public final void run() {
        TextEditorHelper helper = this.editor;
        // Stale guard: nothing happens unless the core is set, the page is still current, info is
        // still the active block, the page is valid, and the block rect is non-empty.
        if (helper.core != null && this.pageIndex == helper.pageIndex) {
            if (this.info != null && this.info == this.editor.activeBlock) {
                if (this.editor.isValidPage(this.pageIndex)) {
                    RectF rect = this.info.rectF;
                    if (rect != null && !rect.isEmpty()) {
                        ZjPDFCore core = this.editor.core;
                        int pageIndex = this.pageIndex;
                        int blockIndex = this.info.index;
                        RectF[] widgetRects = null;
                        int bidi = 0;
                        ZjPDFCore.BidiRect[] rects = core.editorSelectBidiBlock(pageIndex, blockIndex, false);
                        if (rects != null) {
                            ArrayList list = new ArrayList(rects.length);
                            ZjPDFCore.BidiRect[] rectWithBidis = rects;
                            int length = rects.length;
                            for (int i = 0; i < length; ++i) {
                                ZjPDFCore.BidiRect rectWithBidi = rectWithBidis[i];
                                // Null entries and entries without a bbox are skipped. Only the
                                // bboxes are kept, in the core's order.
                                if (rectWithBidi != null && rectWithBidi.bbox != null) {
                                    if (list.isEmpty()) {
                                        // bidi comes from the first usable entry only. For
                                        // example, [null, A(bidi 1), B(bidi 0)] gives bidi 1 and
                                        // rects [A.bbox, B.bbox].
                                        bidi = rectWithBidi.bidi;
                                    }
                                    list.add(rectWithBidi.bbox);
                                }
                            }
                            widgetRects = (RectF[]) list.toArray(new RectF[0]);
                        }
                        ZjPDFCore.SelectInfo selectInfo = this.editor.core.editorGetSelectInfo();
                        if (widgetRects != null && widgetRects.length > 0 && selectInfo != null) {
                            // The bidi value is passed as SelectTextTask's pageIndex argument,
                            // which that task writes to selectionFlags.
                            this.editor.mainHandler.post(new SelectTextTask(this, widgetRects, selectInfo, bidi));
                        }
                    }
                }
            }
        }

    }
}
