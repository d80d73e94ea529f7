package lib.pdfeditor;

import android.graphics.RectF;

/** The box of one line of a text selection, in points from the page's top left. */
public class HighlightRect extends RectF {
}
