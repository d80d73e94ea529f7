package lib.pdfeditor;

import android.graphics.RectF;

/**
 * The hits of a text on one page: their boxes in points from the page's top left.
 */
public class SearchResult {
    /** The result shown now, null when no search is shown. */
    public static SearchResult current;

    public final String text;
    public final int pageNumber;
    public final RectF[] searchBoxes;

    public SearchResult(String text, int pageNumber, RectF[] searchBoxes) {
        this.text = text;
        this.pageNumber = pageNumber;
        this.searchBoxes = searchBoxes;
    }
}
