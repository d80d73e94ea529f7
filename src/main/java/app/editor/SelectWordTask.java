/*
 * Selects the word under a point in the active block, at priority 80. It locates the character at
 * the point, asks the core for the word around it, then locates the characters at the word's left
 * and right edges. If both edge characters are found, an ApplySelectionTask is posted with those
 * rectangles; otherwise a CharSelectRunnable is posted with the hit character. Either one receives
 * the block's bidi value from the core, or 0 when the core returns no box.
 */
package app.editor;

import android.graphics.PointF;
import android.graphics.RectF;

import app.holder.ValueHolder;
import app.selection.CharSelectRunnable;
import lib.pdfeditor.ZjPDFCore;

public final class SelectWordTask extends TimedTask {
    public final TextEditorHelper view;
    public final int page;
    public final ZjPDFCore.SelectInfo info;
    public final BlockEntity block;
    public final PointF point;
    public final ValueHolder holder;
    public final RectF bounds;

    public SelectWordTask(TextEditorHelper view, int page, ZjPDFCore.SelectInfo info,
                   BlockEntity block, PointF point, ValueHolder holder, RectF bounds) {
        this.view = view;
        this.page = page;
        this.info = info;
        this.block = block;
        this.point = point;
        this.holder = holder;
        this.bounds = bounds;
    }

    @Override
    public final int getPriority() {
        return 80;
    }

    @Override
    public final void run() {
        // info is required because its minSize sets the offset of the edge probes below.
        if (view.core == null || page != view.pageIndex ||
                view.state == EditMode.NONE || info == null ||
                block == null || block != view.activeBlock ||
                !view.isValidPage(page)) {
            return;
        }

        RectF hitRect = view.core.locateCharFromPoint(page, point, block.index, true);

        ZjPDFCore.BidiRect blockBox = view.core.editorGetBlockBidiBox(page, block.index);
        int blockBidi = blockBox != null ? blockBox.bidi : 0;

        // With no hit character nothing is selected. In edit mode with non-empty bounds, the core
        // is still asked to locate the character at the centre of bounds, and the result is not
        // kept, before returning.
        if (hitRect == null) {
            if (view.state == EditMode.EDIT_TEXT && !bounds.isEmpty()) {
                view.core.locateCharFromPoint(page,
                        new PointF(bounds.centerX(), bounds.centerY()),
                        block.index, true);
            }
            return;
        }

        RectF wordRect = view.core.editorSelectWord();
        if (wordRect != null) {
            // Both edge probes sit a tenth of info.minSize left of an edge, at the word's vertical
            // centre. For example, with minSize 20 and a word from x=100 to x=160, the start probe
            // is at x=98 and the end probe at x=158, just inside the last character.
            RectF startRect = view.core.locateCharFromPoint(page,
                    new PointF(wordRect.left - info.minSize * 0.1f, wordRect.centerY()),
                    block.index, true);
            RectF endRect = view.core.locateCharFromPoint(page,
                    new PointF(wordRect.right - info.minSize * 0.1f, wordRect.centerY()),
                    block.index, true);

            if (startRect != null && endRect != null) {
                view.mainHandler.post(new ApplySelectionTask(this, blockBidi, startRect, endRect, wordRect, holder));
                return;
            }
        }

        // Used when the core gives no word rectangle or an edge character cannot be located: only
        // the hit character is selected.
        view.mainHandler.post(new CharSelectRunnable(this, blockBidi, hitRect, holder));
    }
}
