package app.editor;

import android.graphics.RectF;

/** The reader's record of the text editor's caret and selection ends, in page units; each null until used. */
public final class SelectionAnchors {
    public RectF cursorRect;
    public RectF startRect;
    public RectF endRect;
}
