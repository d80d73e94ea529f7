package app.editor;

import android.graphics.RectF;

import lib.pdfeditor.ZjPDFCore;

/**
 * A text block on a page. rectF is owned by this object and only changes through updateRect, which
 * applies the width clamp.
 */
public final class BlockEntity {

    public final int index;
    public final RectF rectF;
    public final float maxWidth;
    public final boolean vertical;
    public boolean empty = false;
    public int mode;
    public boolean selected = false;
    public boolean locked = false;
    /** A block the editor shows but does not let be typed in. */
    public boolean readOnly;
    /** How the block is highlighted when it is picked. */
    public int highlightKind;

    public BlockEntity(int i, RectF rectF, float maxWidth, boolean vertical, int mode) {
        ZjPDFCore.Alignment.ALIGN_NONE.getAlign();
        this.index = i;
        this.maxWidth = maxWidth;
        this.vertical = vertical;
        this.mode = mode;
        // Copy, so clamping never alters the caller's rect.
        this.rectF = new RectF(rectF);
        // With no old rect, a narrow block keeps its left edge and grows to the right.
        clampRect(this.rectF, null);
    }

    // Widens horizontal blocks narrower than 4% of maxWidth; keeps the right edge when it did not move
    public void clampRect(RectF newRect, RectF oldRect) {
        if (!vertical && !(maxWidth <= 0f)) {
            float mw = maxWidth * 0.04f;
            if (!(newRect.width() >= mw)) {
                // The right edge did not move, so the left edge was dragged. Grow leftward
                // instead, but not past 0.
                if (oldRect != null && newRect.right == oldRect.right) {
                    newRect.left = Math.max(0f, newRect.right - mw);
                }
                // Example: maxWidth 500 gives mw 20. A 5-wide rect at left 490 gets right =
                // min(500, 510) = 500, so near the page edge it stays under mw.
                newRect.right = Math.min(maxWidth, newRect.left + mw);
            }
        }
    }

    public void updateRect(RectF newRect) {
        // Clamp a copy against the current rectF before overwriting it, because clampRect needs
        // the old right edge.
        RectF newRect2 = new RectF(newRect);
        clampRect(newRect2, rectF);
        rectF.set(newRect2);
    }

    @Override
    public String toString() {
        return "BlockEntity{" +
                "index=" + index +
                ", rectF=" + rectF +
                ", isVertical=" + vertical +
                ", isSelected=" + selected +
                ", isEmpty=" + empty +
                '}';
    }
}
