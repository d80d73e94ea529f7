package lib.pdfeditor;

import java.util.ArrayList;

/**
 * The hits of the current search found so far, page by page; cleared when the searched text changes.
 */
public final class SelectionHelper {
    public static final ArrayList<SearchResult> items = new ArrayList<>();

    private SelectionHelper() {
    }
}
