/*
 * Holds where text focus should go. The page and block indexes are fixed at construction. The
 * cursor box, selection start and end rects, refocus action and colour can be set later and start
 * as null or 0. toString labels the two selection rects startSelectTextRectF and
 * endSelectTextRectF.
 */
package app.editor;

import android.graphics.RectF;

public final class TextEditorFocusInfo {

    public final int pageIndex;
    public final int blockIndex;
    public RectF cursorBox;
    public RectF startSelectRect;
    public RectF endSelectRect;
    public BlockSelection refocusAction;
    public int refocusChangeColor;

    public TextEditorFocusInfo(int pageIndex, int blockIndex) {
        this.pageIndex = pageIndex;
        this.blockIndex = blockIndex;
    }

    @Override
    public String toString() {
        return "TextEditorFocusInfo{"
                + "pageIndex=" + pageIndex
                + ", blockIndex=" + blockIndex
                + ", cursorBox=" + cursorBox
                + ", startSelectTextRectF=" + startSelectRect
                + ", endSelectTextRectF=" + endSelectRect
                + ", refocusAction=" + refocusAction
                + ", refocusChangeColor=" + refocusChangeColor
                + '}';
    }
}
