/*
 * Stand-in for the native PDF engine's link record: a link of a page as ZjPDFCore reads it through
 * the served library pdfbox-android, with its box in points from the page's top left.
 */
package lib.pdfeditor;

import android.graphics.RectF;

public class LinkInfo {
    public final RectF rect;
    /** The page the link goes to, -1 for a link out of the document. */
    public final int targetPage;
    /** The address of a link out of the document, else null. */
    public final String uri;
    /** False when the link asks to be shown without highlighting (highlight mode N). */
    private final boolean linkHighlighting;

    public LinkInfo(RectF rect, int targetPage, String uri, boolean linkHighlighting) {
        this.rect = rect;
        this.targetPage = targetPage;
        this.uri = uri;
        this.linkHighlighting = linkHighlighting;
    }

    public boolean isLinkHighlighting() {
        return linkHighlighting;
    }
}
