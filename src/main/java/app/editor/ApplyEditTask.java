/*
 * Applies the result of an edit lookup to the shared TextEditorHelper. It installs the block list,
 * updates the block's rect from the bidi bbox, activates the block, and then picks one of three
 * states. Non-empty selection rects lead to SELECT_TEXT with start and end markers. Otherwise, a
 * usable dot box on this page with font info leads to EDIT_TEXT with an emptied editor view.
 * Anything else falls back to ADJUST_TEXT_BLOCK. The page view is invalidated in every case.
 */
package app.editor;

import app.util.ListUtils;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;

import lib.pdfeditor.ZjPDFCore;
import lib.zj.text.editor.EditorView;

public final class ApplyEditTask implements Runnable {
    public final InlineLayout editor;
    public final ArrayList blocks;
    public final ZjPDFCore.BidiRect bidiRect;
    public final BlockEntity info;
    public final boolean keepSelection;
    public final RectF[] rects;
    public final ZjPDFCore.SelectInfo selectInfo;
    public final ZjPDFCore.DotInfo dotInfo;
    public final int pageIndex;
    public final ZjPDFCore.FontInfo fontInfo;

    public ApplyEditTask(InlineLayout editor, ArrayList blocks, ZjPDFCore.BidiRect bidiRect, BlockEntity info, boolean keepSelection, RectF[] rects, ZjPDFCore.SelectInfo selectInfo, ZjPDFCore.DotInfo dotInfo, int pageIndex, ZjPDFCore.FontInfo fontInfo) {
        this.editor = editor;
        this.blocks = blocks;
        this.bidiRect = bidiRect;
        this.info = info;
        this.keepSelection = keepSelection;
        this.rects = rects;
        this.selectInfo = selectInfo;
        this.dotInfo = dotInfo;
        this.pageIndex = pageIndex;
        this.fontInfo = fontInfo;
    }

    @Override
    public final void run() {
        InlineLayout editor = this.editor;
        ArrayList blocks = this.blocks;
        ZjPDFCore.BidiRect bidiRect = this.bidiRect;
        BlockEntity info = this.info;
        boolean keepSelection = this.keepSelection;
        RectF[] rects = this.rects;
        ZjPDFCore.SelectInfo selectInfo = this.selectInfo;
        ZjPDFCore.DotInfo dotInfo = this.dotInfo;
        int pageIndex = this.pageIndex;
        ZjPDFCore.FontInfo fontInfo = this.fontInfo;
        TextEditorHelper helper = editor.editor;
        helper.textBlocks = blocks;
        // The block rect is updated only when both the bidi rect and its bbox are present.
        if (bidiRect != null) {
            RectF bbox = bidiRect.bbox;
            if (bbox != null) {
                info.updateRect(bbox);
            }
        }

        info.empty = keepSelection;
        info.selected = true;
        helper.activateBlock(info, true, true);
        // The selection flags take the bidi rect's bidi value, or 0 when there is no bidi rect.
        helper.selectionFlags = bidiRect != null ? bidiRect.bidi : 0;
        if (rects != null && rects.length > 0) {
            helper.selectedRects.clear();
            Collections.addAll(helper.selectedRects, rects);
            // The rects are sorted before the first and last are taken, so the markers sit on the
            // ends of the comparator's order.
            Collections.sort(helper.selectedRects, new com.applovin.impl.P_2(1));
            if (!helper.selectedRects.isEmpty() && selectInfo != null) {
                RectF first = helper.selectedRects.get(0);
                RectF last = (RectF) ListUtils.getFromEnd(1, helper.selectedRects);
                // Markers are a tenth of selectInfo.minSize wide. With minSize 20, a first rect
                // (10,50,80,70) gives the start marker (10,50,12,70), and a last rect with right
                // 200 gives an end marker from 198 to 200. Without selectInfo the markers keep
                // their old values.
                float sideLength = selectInfo.minSize * 0.1F;
                helper.selectStartRect.set(first.left, first.top, first.left + sideLength, first.bottom);
                helper.selectEndRect.set(last.right - sideLength, last.top, last.right, last.bottom);
            }

            helper.selectionStartRect.setEmpty();
            helper.selectionEndRect.setEmpty();
            helper.editSelectInfo = selectInfo;
            helper.showEditSelectInfo(null);
            helper.changeState(EditMode.SELECT_TEXT);
        } else if (dotInfo != null && dotInfo.box != null && !dotInfo.box.isEmpty() && dotInfo.page == pageIndex && fontInfo != null) {
            float sourceScale = helper.pageView.getEditorSourceScale();
            helper.computeEditRect(dotInfo, sourceScale);
            helper.expandEditRect();
            // Helper sizes are divided by sourceScale before being added to expandedRect
            // coordinates. For example, radius 10, stem 4, offset 20, scale 2, centre x 100 and
            // bottom 300 give a below-rect of (95,302,105,312) and a drag rect of
            // (92.5,302,107.5,317).
            helper.editorBelowRect.set(helper.expandedRect.centerX() - helper.cornerRadius / sourceScale, helper.expandedRect.bottom + helper.handleStem / sourceScale, helper.expandedRect.centerX() + helper.cornerRadius / sourceScale, helper.expandedRect.bottom + helper.handleStem / sourceScale + helper.editHandleOffset / sourceScale);
            helper.dragHandleRect.set(helper.expandedRect.centerX() - helper.cornerRadius * 1.5F / sourceScale, helper.expandedRect.bottom + helper.handleStem / sourceScale, helper.expandedRect.centerX() + helper.cornerRadius / 2.0F * 3.0F / sourceScale, helper.expandedRect.bottom + helper.handleStem / sourceScale + helper.editHandleOffset * 1.5F / sourceScale);
            helper.activeFont = fontInfo;
            helper.showActiveFont(null);
            helper.changeState(EditMode.EDIT_TEXT);
            EditorView editorView = helper.pageView.getEditorView();
            if (editorView != null) {
                editorView.editing = true;
                // Clear the text without notifying the editor's own watcher
                editorView.removeTextChangedListener(editorView);
                editorView.setText("");
                editorView.addTextChangedListener(editorView);
            }

            helper.invalidatePage();
            helper.clearSelection();
            helper.pageView.editorShown = true;
            helper.pageView.editorFocused = true;
            helper.pageView.updateEditorView();
        } else {
            // Reached when there are no rects and no usable dot box. selectInfo may be null here
            // and is stored as it is.
            helper.adjustSelectInfo = selectInfo;
            helper.showAdjustSelectInfo(null);
            helper.changeState(EditMode.ADJUST_TEXT_BLOCK);
        }

        helper.pageView.invalidate();
    }
}
