/*
 * Background task that asks the core which character lies under a point in the active text block.
 * It then posts that character's bounds and the block's bidi direction to the main handler as an
 * ApplyBoundsTask. The task does nothing if the editor is in mode NONE.
 */
package app.editor;

import android.graphics.PointF;
import android.graphics.RectF;

import lib.pdfeditor.ZjPDFCore;

public final class LocateCharTask extends TimedTask {
    public final TextEditorHelper editor;
    public final int pageIndex;
    public final BlockEntity block;
    public final PointF point;

    public LocateCharTask(TextEditorHelper editor, int pageIndex, BlockEntity block, PointF point) {
        super();
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.block = block;
        this.point = point;
    }

    @Override
    public int getPriority() {
        return 80;
    }

    @Override 
    public void run() {
        TextEditorHelper e = editor;
        if (e.core == null || pageIndex != e.pageIndex || e.state == EditMode.NONE) return;
        // The block must still be the active one, so a point queued before a selection change is
        // not applied to a different block.
        if (block == null || block != e.activeBlock || !e.isValidPage(pageIndex)) return;
        RectF bounds = e.core.locateCharFromPoint(pageIndex, point, block.index, true);
        if (bounds == null) return;
        ZjPDFCore.BidiRect br = e.core.editorGetBlockBidiBox(pageIndex, block.index);
        // Without a bidi box, the direction defaults to 0.
        int bidiVal = br != null ? br.bidi : 0;
        e.mainHandler.post(new ApplyBoundsTask(this, bidiVal, bounds));
    }

}
