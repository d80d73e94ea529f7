package lib.pdfeditor;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * The hits of the current search found so far, page by page; cleared when the searched text changes.
 */
public final class SelectionHelper {
    public static final ArrayList<SearchResult> items = new ArrayList<>();
    /** The page of the hit shown now. */
    public static int activeMode = -1;

    /** The hits found on page, or null. */
    public static RectF[] rectsFor(int page) {
        SearchResult current = SearchResult.current;
        if (current == null) return null;
        for (SearchResult result : items) {
            if (result.pageNumber == page) return result.searchBoxes;
        }
        return null;
    }

    private SelectionHelper() {
    }
}
