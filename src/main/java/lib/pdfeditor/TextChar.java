package lib.pdfeditor;

import android.graphics.RectF;

/** A character of a page's text and its box, in points from the page's top left; line numbers its line. */
public class TextChar extends RectF {
    public final char c;
    public final int line;

    public TextChar(char c, int line, float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
        this.c = c;
        this.line = line;
    }
}
