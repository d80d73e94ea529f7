/*
 * Turns the rects gathered by SelectBidiTask into a visible text selection. It resets the edit
 * rects, enters SELECT_TEXT, replaces and sorts the selected rects, and sets fixed-width start and
 * end markers. It then stores the select info and flags, lays out the handles, redraws, posts a
 * page-view action, and shows the selection info.
 */
package app.editor;

import app.util.ListUtils;
import app.sort.RectComparator;
import app.callback.ActionRunnable;

import android.graphics.RectF;
import android.os.Handler;

import java.util.Collections;
import java.util.Objects;

import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.ZjPDFCore;

public final class SelectTextTask implements Runnable {
    public final SelectBidiTask task;
    public final RectF[] rects;
    public final ZjPDFCore.SelectInfo selectInfo;
    /**
     * This field holds the bidi value from SelectBidiTask, not a page number.
     */
    public final int pageIndex;

    public SelectTextTask(SelectBidiTask task, RectF[] rects, ZjPDFCore.SelectInfo selectInfo, int pageIndex) {
        this.task = task;
        this.rects = rects;
        this.selectInfo = selectInfo;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        SelectBidiTask task = this.task;
        RectF[] rects = this.rects;
        ZjPDFCore.SelectInfo selectInfo = this.selectInfo;
        int pageIndex = this.pageIndex;
        TextEditorHelper helper = task.editor;
        helper.resetEditRects();
        helper.setState(EditMode.SELECT_TEXT);
        helper.selectedRects.clear();
        Collections.addAll(helper.selectedRects, rects);
        Collections.sort(helper.selectedRects, new RectComparator(2));
        if (!helper.selectedRects.isEmpty()) {
            RectF first = helper.selectedRects.get(0);
            RectF last = (RectF) ListUtils.getFromEnd(1, helper.selectedRects);
            // Markers are 2 units wide, at the first rect's left edge and the last rect's right
            // edge. For example, a last rect with right 150 gives an end marker from 148 to 150.
            helper.selectStartRect.set(first.left, first.top, first.left + 2.0F, first.bottom);
            helper.selectEndRect.set(last.right - 2.0F, last.top, last.right, last.bottom);
        }

        helper.selectionStartRect.setEmpty();
        helper.selectionEndRect.setEmpty();
        helper.editSelectInfo = selectInfo;
        helper.selectionFlags = pageIndex;
        helper.layoutSelectionHandles();
        helper.pageView.invalidate();
        Handler handler = helper.mainHandler;
        PDFPageView pageView = helper.pageView;
        // A null pageView fails here, before anything is posted to the handler.
        Objects.requireNonNull(pageView);
        handler.post(new ActionRunnable(16, pageView));
        helper.showEditSelectInfo(null);
        helper.computeScaledBlockRect();
    }
}
