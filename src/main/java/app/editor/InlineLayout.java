/*
 * Background task that rebuilds the text block list of the current page from the core. It then
 * decides whether the core's selected block can be kept. If the block count shrank, the core
 * reports no selection, or the selected index is missing from the rebuilt list, it posts a
 * ResetBlocksTask. Otherwise it reads caret, font, selection area, bidi box and emptiness for that
 * block, selects it in the editor, and posts an ApplyEditTask carrying all of it.
 */
package app.editor;

import android.graphics.RectF;

import java.util.ArrayList;

import lib.pdfeditor.ZjPDFCore;

public final class InlineLayout extends TimedTask {
    public final TextEditorHelper editor;
    public final int pageIndex;
    public final boolean imageSelect; // for images

    public InlineLayout(TextEditorHelper editor, int pageIndex, boolean imageSelect) {
        super();
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.imageSelect = imageSelect;
    }

    @Override
    public int getPriority() {
        return 97;
    }

    @Override 
    public void run() {
        TextEditorHelper e = editor;
        ZjPDFCore core = e.core;
        if (core == null) return;
        if (pageIndex != e.pageIndex) return;
        if (!e.isValidPage(pageIndex)) return;
        // multiSelect mirrors whether the core reports the page as editable.
        e.multiSelect = core.editorPageEditable(pageIndex);
        // The old count is taken before the rebuild so that a shrinking list can be detected
        // below.
        int oldCount = e.textBlocks == null ? 0 : e.textBlocks.size();
        ArrayList<BlockEntity> tmp = new ArrayList<>();
        int len = core.editorGetBlockLen(pageIndex);
        float pageWidth = TextEditorHelper.getPageWidth(e, pageIndex);
        for (int i = 0; i < len; i++) {
            BlockEntity tb = TextEditorHelper.createTextBlock(e, pageIndex, i, pageWidth);
            // Null blocks are dropped, so tmp can hold fewer than len entries and block indexes
            // may have gaps.
            if (tb != null) tmp.add(tb);
        }
        // Example: 5 blocks before and 4 after sets this flag, so the core's selected index is
        // ignored and the blocks are reset.
        boolean layoutToSmall = (oldCount > 0 && tmp.size() < oldCount);
        // Images are rescanned after a reset only when the task was asked to handle images and the
        // core has an image selected.
        boolean needScanImages = imageSelect && core.editorGetSelectImageIdx() >= 0;
        ZjPDFCore.SelectInfo selInfo = core.editorGetSelectInfo();
        boolean needScanImages2 = layoutToSmall || selInfo == null || selInfo.blockIndex < 0;
        BlockEntity selectedBlock = null;
        if (!needScanImages2) {
            for (BlockEntity tb : tmp) {
                // The match is by block index, because the rebuilt entries are new objects.
                if (tb.index == selInfo.blockIndex) {
                    selectedBlock = tb;
                    break;
                }
            }
        }
        if (selectedBlock == null) {
            e.mainHandler.post(new ResetBlocksTask(this, tmp, needScanImages));
            return;
        }
        ZjPDFCore.DotInfo dot = core.editorGetDotInfo();
        ZjPDFCore.FontInfo fontInfo = core.editorGetFontInfo();
        RectF[] sel = core.editorGetSelectArea();
        ZjPDFCore.BidiRect br = core.editorGetBlockBidiBox(pageIndex, selectedBlock.index);
        boolean empty = core.editorIsEmptyBlock(pageIndex, selectedBlock.index);
        e.selectBlock(pageIndex, selectedBlock, true);
        e.mainHandler.post(new ApplyEditTask(this, tmp, br, selectedBlock, empty, sel, selInfo, dot, pageIndex, fontInfo));
    }
}
