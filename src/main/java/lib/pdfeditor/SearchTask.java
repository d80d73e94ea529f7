package lib.pdfeditor;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks for a text page by page off the main thread, from a page on in one direction, and hands the
 * first page with hits (or none) back on the main thread.
 */
public abstract class SearchTask {
    private static final ExecutorService SEARCH = Executors.newSingleThreadExecutor();

    private final ZjPDFCore core;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile int generation;

    public SearchTask(ZjPDFCore core) {
        this.core = core;
    }

    /** The first page with hits, a result for it; none found: null. */
    protected abstract void onTextFound(SearchResult result);

    /** Searches from startPage (taken too) towards direction (1 forward, -1 back), wrapping round once. */
    public void go(final String text, final int direction, final int startPage) {
        cancelled = false;
        final int gen = ++generation;
        final int count = core.countPages();
        SEARCH.execute(() -> {
            SearchResult found = null;
            for (int step = 0; step < count && !cancelled && gen == generation; step++) {
                int page = ((startPage + step * direction) % count + count) % count;
                RectF[] hits = core.searchPage(page, text);
                if (hits != null && hits.length > 0) {
                    found = new SearchResult(text, page, hits);
                    break;
                }
            }
            final SearchResult result = found;
            handler.post(() -> {
                if (!cancelled && gen == generation) onTextFound(result);
            });
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
