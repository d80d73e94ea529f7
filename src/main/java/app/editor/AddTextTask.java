/*
 * Finishes adding a new text block. If the editor is still on the same page and in ADD_TEXT mode,
 * it installs the block list, marks the block selected and empty, activates it, switches to
 * ADJUST_TEXT_BLOCK, opens input, and focuses a point on the block. When the page view sits inside
 * a PDFReaderView and the block has a non-empty rect, the reader also highlights that rect and
 * schedules clearHighlightTask 1500 ms later.
 */
package app.editor;

import android.graphics.RectF;
import android.view.ViewParent;

import java.util.ArrayList;

import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.PDFReaderView;
import lib.zj.text.editor.EditorView;

public final class AddTextTask implements Runnable {
    public final AddTextStartTask start;
    public final int pageIndex;
    public final ArrayList blocks;
    public final BlockEntity info;
    public final float defaultX;
    public final float defaultY;

    public AddTextTask(AddTextStartTask start, int pageIndex, ArrayList blocks, BlockEntity info, float defaultX, float defaultY) {
        this.start = start;
        this.pageIndex = pageIndex;
        this.blocks = blocks;
        this.info = info;
        this.defaultX = defaultX;
        this.defaultY = defaultY;
    }

    @Override
    public final void run() {
        AddTextStartTask start = this.start;
        int pageIndex = this.pageIndex;
        ArrayList blocks = this.blocks;
        BlockEntity info = this.info;
        float defaultX = this.defaultX;
        float defaultY = this.defaultY;
        TextEditorHelper helper = start.editor;
        // Does nothing unless the core is set and the helper is still on the page this task was
        // built for. It then acts only while the state is ADD_TEXT.
        if (helper.core != null && pageIndex == helper.pageIndex) {
            if (helper.state == EditMode.ADD_TEXT) {
                helper.textBlocks = blocks;
                info.selected = true;
                info.empty = true;
                int blockIndex = info.index;
                // The undo fields are set to this page and the new block's index before the block
                // is activated.
                helper.undoPage = pageIndex;
                helper.undoBlockIndex = blockIndex;
                helper.activateBlock(info, true, false);
                helper.pendingRedraw = false;
                helper.setState(EditMode.ADJUST_TEXT_BLOCK);
                helper.pageView.invalidate();
                EditorView editorView = helper.pageView.getEditorView();
                if (editorView != null) {
                    editorView.showInput();
                }

                RectF blockRect = info.rectF;
                float focusX;
                if (blockRect != null && !blockRect.isEmpty()) {
                    // The focus point sits just inside the block's left edge, at its vertical
                    // centre. For example, rect (100,200,300,240) gives (101,220). A null or empty
                    // rect falls back to defaultX and defaultY.
                    focusX = blockRect.left + (float) 1;
                } else {
                    focusX = defaultX;
                }

                float focusY;
                if (blockRect != null && !blockRect.isEmpty()) {
                    focusY = blockRect.centerY();
                } else {
                    focusY = defaultY;
                }

                helper.focusBlockAt(pageIndex, focusX, focusY, false, true);
                PDFPageView pageView = helper.pageView;
                ViewParent parent = pageView.getParent();
                if (parent instanceof PDFReaderView) {
                    PDFReaderView readerView = (PDFReaderView) parent;
                    int position = pageView.pageNumber;
                    // Highlighting needs a non-negative page number and a non-empty rect.
                    // Otherwise only the focus above applies.
                    if (position >= 0 && blockRect != null && !blockRect.isEmpty()) {
                        readerView.highlightPage = position;
                        readerView.highlightRect.set(blockRect);
                        Runnable callback = readerView.clearHighlightTask;
                        // Removing any pending clear first restarts the 1500 ms timer, so an
                        // earlier add cannot clear this newer highlight early.
                        readerView.removeCallbacks(callback);
                        readerView.postDelayed(callback, (long) 1500);
                        readerView.updateHighlight();
                    }
                }

            }
        }
    }
}
