package lib.pdfeditor;

import android.graphics.RectF;

/**
 * A text selection on a page: the boxes of its first and last characters (in points from the page's
 * top left), whether each handle is hidden, and the size of the handles drawn at its ends.
 */
public class PageParam {
    public PageView pageView;
    public RectF startRect;
    public RectF endRect;
    public boolean startHandleHidden;
    public boolean endHandleHidden;
    public float handleLength;
    public float handleSize;
}
