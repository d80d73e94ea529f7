/*
 * Starts a new text block where the user tapped in add-text mode. It sets the font, clamps the tap
 * point into the page's visible area, has the core make and save a block there, and reads the
 * page's blocks back. With no blocks it posts PostDelay 26 to the main handler. If none could be
 * built it posts DispatchTask 19. Otherwise it posts AddTextTask with the built blocks and the one
 * ListUtils.getFromEnd picks.
 */
package app.editor;

import app.util.ListUtils;

import android.graphics.RectF;

import java.util.ArrayList;

import app.dispatch.DispatchTask;
import app.ui.handlers.PostDelay;
import lib.pdfeditor.ZjPDFCore;

public final class AddTextStartTask extends TimedTask {
    public final TextEditorHelper editor;
    public final int pageIndex;
    public final float fontSize;
    public final int fontFlags;
    public final float x;
    public final float y;

    public AddTextStartTask(TextEditorHelper editor, int pageIndex, float fontSize, int fontFlags, float x, float y) {
        super();
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.fontSize = fontSize;
        this.fontFlags = fontFlags;
        this.x = x;
        this.y = y;
    }

    @Override
    public int getPriority() {
        return 90;
    }

    @Override
    public void run() {
        TextEditorHelper e = editor;
        // The task is dropped if the editor has moved on: no core, another page, another mode, or
        // a page that is not valid.
        if (e.core == null || pageIndex != e.pageIndex || e.state != EditMode.ADD_TEXT || !e.isValidPage(pageIndex)) return;
        // A size of zero or below falls back to 14, and negative flags fall back to 0.
        float size = fontSize > 0 ? fontSize : 14f;
        int flags = fontFlags >= 0 ? fontFlags : 0;
        ZjPDFCore.FontInfo fi = new ZjPDFCore.FontInfo("", size, false, false, false, flags, false, false);
        fi.path = "";
        fi.index = 0;
        e.core.editorSetFont(fi);
        float newX = x;
        float newY = y;
        float pageW = TextEditorHelper.getPageWidth(e, pageIndex);
        if (pageW > 0) {
            try {
                int vw = e.pageView.getMeasuredWidth();
                int vh = e.pageView.getMeasuredHeight();
                float viewScale = e.pageView.getEditorScale();
                float rightMargin = pageW * 0.04f;
                if (rightMargin > 0) {
                    // The right limit is the page width or the view's width in page units,
                    // whichever is smaller. For example, pageW 600 and a 540 px view at scale 0.9
                    // give 600; less the 4% margin of 24, x is clamped to 0 to 576.
                    float maxR = Math.min(pageW, vw > 0 && viewScale > 0 ? (float) vw / viewScale : pageW);
                    float maxL = Math.max(0, maxR - rightMargin);
                    if (newX < 0) newX = 0;
                    if (newX > maxL) newX = maxL;
                } else {
                    if (newX < 0) newX = 0;
                }
                float lineHeight = size * 1.2f;
                // A y above one line height (16.8 for size 14) moves down so the first line fits;
                // otherwise y stays above the view's bottom less 0.35 times the size.
                if (lineHeight > newY) newY = lineHeight;
                else if (vh > 0 && viewScale > 0) {
                    float bottomBound = (float) vh / viewScale - size * 0.35f;
                    if (newY > bottomBound) newY = bottomBound;
                }
            } catch (Throwable ignored) {}
        }
        boolean canUseOCR = e.canEdit();
        e.core.editorMakeBlockAndSave(pageIndex, newX, newY, canUseOCR ? 1 : 0);
        // Once multiSelect is true it stays true; it is only read from the core while false.
        if (!e.multiSelect) e.multiSelect = e.core.editorPageEditable(pageIndex);
        int len = e.core.editorGetBlockLen(pageIndex);
        if (len <= 0) {
            e.mainHandler.post(new PostDelay(26, this));
            return;
        }
        ArrayList<BlockEntity> tmp = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            BlockEntity tb = TextEditorHelper.createTextBlock(e, pageIndex, i, pageW);
            if (tb != null) tmp.add(tb);
        }
        if (tmp.isEmpty()) {
            e.mainHandler.post(new DispatchTask(19, this));
            return;
        }
        BlockEntity chosen = (BlockEntity) ListUtils.getFromEnd(1, tmp);
        RectF bbox = chosen.rectF;
        if (bbox != null && !bbox.isEmpty()) {
            e.core.editorSetBlockBBox(pageIndex, chosen.index, bbox.left, bbox.top, bbox.right, bbox.bottom);
        }
        // AddTextTask gets the tap point as given, not the clamped one sent to the core.
        e.mainHandler.post(new AddTextTask(this, pageIndex, tmp, chosen, x, y));
    }

}
