/*
 * Places page views from an adapter inside a scrolling area, building only the pages that meet the
 * view and recycling the others. The view's position is held in two pixel offsets (scrollOffsetX,
 * scrollOffsetY) and a zoom factor. Drag, fling and pinch change these; afterScroll clamps them,
 * picks the current page and requests a layout, and onLayout then measures and places each visible
 * page at its fitted size. In continuous mode pageTop sums the fitted heights and gaps of earlier
 * pages to find where a page starts; page by page, only the current page is placed, centred when
 * it is smaller than the view. When a gesture ends, the shown pages are asked to redraw their
 * visible part sharply.
 */
package lib.pdfeditor;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Shows the pages its adapter gives: one under another (continuous) or one at a time (page by page),
 * each fitted to the view's width (or, page by page, to the whole view), with pinch zoom, drag and fling.
 */
public class ReaderView extends AdapterView<Adapter>
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, Runnable {
    /**
     * These flags are static, so they are shared by every ReaderView. shownSize, pageTop and the
     * gesture handlers read them on each call instead of keeping a copy.
     */
    public static boolean continuousMode = true;
    public static boolean fitWidth = true;
    public static boolean annotationEnabled;
    /** The pages side by side (this reader shows them one under another, or one at a time). */
    public static boolean horizontalMode;

    /**
     * onScale keeps the zoom between these bounds, so a pinch never makes a page smaller than its
     * fitted size. Single-tap page turning works only at MIN_SCALE.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MAX_SCALE = 5.0f;

    /** Told the scale after a pinch (the PDF-to-Word screen's is app/callback/ListenerAdapter). */
    public interface ZoomChangeListener {
        void onScaleChanged(float scale);
    }

    public interface OnPageScrollListener {
        void onPageScrolled(int index);
    }

    private Adapter adapter;
    /** The scroll handle shown beside the pages (app/callback/ViewerSetupCallback sets it); the reader only holds it. */
    public View scrollHandle;
    /** Another version's flag that app/click/MultiHandler's page visitor reads (and does not use); nothing sets it. */
    public static boolean globalFlag;
    /**
     * Views of the pages laid out now, keyed by page index; onLayout rebuilds it on each pass.
     */
    private final SparseArray<View> childViews = new SparseArray<>();
    /**
     * Views taken out of the layout, handed back to the adapter's getView as its view to reuse,
     * last one out first.
     */
    private final ArrayList<View> spareViews = new ArrayList<>();
    /**
     * In continuous mode afterScroll sets this to the page under the view's upper third; page by
     * page it changes only through setDisplayedViewIndex.
     */
    private int current;
    private float scale = 1.0f;
    /**
     * Pixels of zoomed content scrolled past: x from the page's left edge, y from the document's
     * top (continuous) or from the current page's top (page by page).
     */
    private int scrollOffsetX;
    private int scrollOffsetY;
    private boolean nightMode;
    private int searchBoxIndex = -1;
    /**
     * Space between stacked pages: 8 dp in pixels, for example (int) (8 * 2.75) = 22 on a
     * 2.75-density screen.
     */
    private final int pageGap;
    private final Scroller scroller;
    /**
     * The Scroller's previous position, so that run adds only the distance moved since the last
     * step.
     */
    private int lastScrollerX;
    private int lastScrollerY;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * True from onScaleBegin until onScaleEnd; onScroll and onFling ignore input during this time
     * so that a pinch does not also pan.
     */
    private boolean scaling;
    /** A finger is moving the pages (cleared when it lifts). */
    public boolean dragging;
    private ZoomChangeListener zoomChangeListener;
    private OnPageScrollListener pageScrollListener;

    public ReaderView(Context context) {
        super(context);
        pageGap = (int) (8 * context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, this);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Spare views are dropped as well, so no view from the previous adapter is handed to the
        // new one for reuse.
        childViews.clear();
        spareViews.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return childViews.get(current);
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public View getDisplayedView() {
        return childViews.get(current);
    }

    /** The view of page i while it is shown, or null; create is not used (pages are built as they come in view). */
    public View findPageView(int i, boolean create) {
        return childViews.get(i);
    }

    public View getPageViewAt(int i) {
        return childViews.get(i);
    }

    /** The page views shown now. */
    public ArrayList<View> getDisplayingViews() {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < childViews.size(); i++) views.add(childViews.valueAt(i));
        return views;
    }

    public int getPageCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public float getScale() {
        return scale;
    }

    /** Shows page i at the top (continuous) or alone (page by page); an index out of the document is ignored. */
    public void setDisplayedViewIndex(int i) {
        if (adapter == null || i < 0 || i >= adapter.getCount()) return;
        // Stops a running fling, or its next step in run would move the offsets away from the page
        // just chosen.
        scroller.forceFinished(true);
        if (continuousMode) {
            scrollOffsetY = pageTop(i);
            // Near the end of the document clampOffsets can lower the offset, so the page may sit
            // below the top.
            clampOffsets();
        } else {
            scrollOffsetX = 0;
            scrollOffsetY = 0;
        }
        // onMoveToChild is called only when the page really changes.
        boolean moved = current != i;
        current = i;
        if (moved) onMoveToChild(i);
        requestLayout();
        invalidate();
    }

    /** Shows page i with the box (points from the page's top left) a third down the view. */
    public void scrollToBox(int i, RectF box) {
        setDisplayedViewIndex(i);
        if (getHeight() == 0 || box == null) return;
        // Pixels per point of page i at the current zoom. For example, a 612-point-wide page shown
        // 1080 px wide gives about 1.765, so a box at x 100 lands at 176 px; 176 - 1080 / 3 is
        // negative and clampOffsets turns it into 0.
        float s = shownSize(i).x / pageSize(i).x;
        scrollOffsetX = (int) (box.left * s) - getWidth() / 3;
        scrollOffsetY = (continuousMode ? pageTop(i) : 0) + (int) (box.top * s) - getHeight() / 3;
        clampOffsets();
        requestLayout();
    }

    public void moveToNext() {
        setDisplayedViewIndex(current + 1);
    }

    public void moveToPrevious() {
        setDisplayedViewIndex(current - 1);
    }

    /** Back to the unzoomed page; resetScroll also goes back to the page's start. */
    public void resetView(boolean keepZoom, boolean resetScroll) {
        if (!keepZoom) scale = 1.0f;
        if (resetScroll) {
            scrollOffsetX = 0;
            scrollOffsetY = continuousMode ? pageTop(current) : 0;
        }
        clampOffsets();
        requestLayout();
    }

    /** Drops the page views so that every page is built and drawn again (after a mode change). */
    public void refresh() {
        // Every cached view is dropped, so the zoom and scroll start again from the current page.
        scale = 1.0f;
        scrollOffsetX = 0;
        scrollOffsetY = continuousMode ? pageTop(current) : 0;
        for (int i = 0; i < childViews.size(); i++) {
            View v = childViews.valueAt(i);
            // releaseBitmaps raises the page's render generation, so a drawing still running for
            // the old view is thrown away when it arrives.
            if (v instanceof PageView) ((PageView) v).releaseBitmaps();
        }
        childViews.clear();
        spareViews.clear();
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        for (int i = 0; i < childViews.size(); i++) {
            View v = childViews.valueAt(i);
            if (v instanceof PageView) ((PageView) v).setNightMode(night);
        }
        invalidate();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setZoomChangeListener(ZoomChangeListener listener) {
        zoomChangeListener = listener;
    }

    public void setOnPageScrollListener(OnPageScrollListener listener) {
        pageScrollListener = listener;
    }

    public void setCurrentSearchBoxIdx(int index) {
        searchBoxIndex = index;
        for (int i = 0; i < childViews.size(); i++) {
            View v = childViews.valueAt(i);
            // Only the current page gets the highlighted hit index; every other page gets -1.
            if (v instanceof PageView) ((PageView) v).setCurrentSearchBoxIdx(childViews.keyAt(i) == current ? index : -1);
        }
    }

    /** Clears the search highlight from the pages. */
    public void resetSearch() {
        searchBoxIndex = -1;
        for (int i = 0; i < childViews.size(); i++) {
            View v = childViews.valueAt(i);
            if (v instanceof PageView) ((PageView) v).setSearchBoxes(null);
        }
    }

    /** Gives each page view shown its own hits of the current search. */
    public void applyToChildren() {
        for (int i = 0; i < childViews.size(); i++) {
            View v = childViews.valueAt(i);
            if (v instanceof PageView) applySearch((PageView) v, childViews.keyAt(i));
        }
    }

    private void applySearch(PageView v, int index) {
        // SearchResult.current holds one page's hits, so each other page has its boxes cleared.
        SearchResult result = SearchResult.current;
        if (result != null && result.pageNumber == index) {
            v.setSearchBoxes(result.searchBoxes);
            v.setCurrentSearchBoxIdx(searchBoxIndex);
        } else {
            v.setSearchBoxes(null);
        }
    }

    /** Called when another page becomes the one shown. */
    protected void onMoveToChild(int i) {
    }

    /** Called on a single tap that no page view took. */
    protected void onTapMainDocArea() {
    }

    /** Called on a single tap at (x, y) of the page view v; true when the page took it. */
    protected boolean onTapPage(PageView v, float x, float y) {
        return false;
    }

    // --- geometry ---

    private PointF pageSize(int i) {
        // Used when the adapter is not a PageAdapter and cannot report page sizes.
        if (adapter instanceof PageAdapter) return ((PageAdapter) adapter).getPageSize(i);
        return new PointF(612f, 792f);
    }

    /** The fitted size of page i at the current zoom, in pixels. */
    private PointF shownSize(int i) {
        PointF size = pageSize(i);
        int w = getWidth();
        int h = getHeight();
        // Continuous mode fits only the width.
        float fit = w / size.x;
        // Page by page, both branches end with the smaller of the width fit and the height fit, so
        // the whole page fits in the view. For example, a 612x792 page in a 1080x1920 view gets
        // min(1.765, 2.424), which shows it at 1080x1398; in a 1920x1080 view it gets 1.364, which
        // shows it at 835x1080.
        if (!continuousMode && !fitWidth && h > 0) fit = Math.min(fit, h / size.y);
        if (!continuousMode && fitWidth && size.y * fit > h && h > 0) fit = Math.min(fit, h / size.y);
        return new PointF(size.x * fit * scale, size.y * fit * scale);
    }

    private int pageTop(int i) {
        int top = 0;
        // Each height is cut to an int before it is added, exactly as onLayout adds them, so both
        // agree on where each page starts. Each call costs one shownSize per earlier page.
        for (int p = 0; p < i; p++) top += (int) shownSize(p).y + pageGap;
        return top;
    }

    private int documentHeight() {
        int n = getPageCount();
        // Takes off the gap that pageTop(n) counts after the last page.
        return n == 0 ? 0 : pageTop(n) - pageGap;
    }

    private int maxScrollX(int i) {
        return Math.max(0, (int) shownSize(i).x - getWidth());
    }

    private int maxScrollY() {
        if (continuousMode) return Math.max(0, documentHeight() - getHeight());
        return Math.max(0, (int) shownSize(current).y - getHeight());
    }

    private void clampOffsets() {
        // The horizontal limit comes from the current page's width alone.
        scrollOffsetX = Math.max(0, Math.min(scrollOffsetX, maxScrollX(current)));
        scrollOffsetY = Math.max(0, Math.min(scrollOffsetY, maxScrollY()));
    }

    /** In continuous mode, the page under the view's upper third. */
    private int pageAtOffset() {
        int n = getPageCount();
        // A page counts as under the probe until the end of the gap that follows it. For example,
        // with 1398 px pages, a 22 px gap and a 1920 px view, offset 800 gives a probe of 1440,
        // which is not below 1420, so page 1 is chosen.
        int probe = scrollOffsetY + getHeight() / 3;
        int top = 0;
        for (int p = 0; p < n; p++) {
            int bottom = top + (int) shownSize(p).y;
            if (probe < bottom + pageGap) return p;
            top = bottom + pageGap;
        }
        return Math.max(0, n - 1);
    }

    // --- layout ---

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size the parent offers; the pages are measured separately in placePage.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the view has a height shownSize uses a zero width, so pageTop gives only gaps;
        // the first real size puts the current page back at the top.
        if (continuousMode && oldh == 0) scrollOffsetY = pageTop(current);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null || getWidth() == 0 || getHeight() == 0) return;
        int n = adapter.getCount();
        if (n == 0) return;
        // Keeps current inside the document in case the adapter now has fewer pages.
        current = Math.max(0, Math.min(current, n - 1));
        clampOffsets();
        // The pages placed in this pass; every view not put here is recycled below.
        SparseArray<View> keep = new SparseArray<>();
        if (continuousMode) {
            int y = 0;
            for (int p = 0; p < n; p++) {
                PointF s = shownSize(p);
                int pageTop = y - scrollOffsetY;
                int pageBottom = pageTop + (int) s.y;
                // A page is placed when any row of it, its edges included, falls inside the view.
                if (pageBottom >= 0 && pageTop <= getHeight()) {
                    placePage(p, s, pageTop, keep);
                }
                // The pages are in order, so once a top is below the view no later page can show.
                if (pageTop > getHeight()) break;
                y += (int) s.y + pageGap;
            }
        } else {
            PointF s = shownSize(current);
            // Page by page, a page shorter than the view is centred vertically; a taller one is
            // scrolled by scrollOffsetY.
            int pageTop = s.y < getHeight() ? (getHeight() - (int) s.y) / 2 : -scrollOffsetY;
            placePage(current, s, pageTop, keep);
        }
        for (int i = 0; i < childViews.size(); i++) {
            int key = childViews.keyAt(i);
            // Views of pages that left the view lose their bitmaps and go to the spare list.
            if (keep.get(key) == null) {
                View v = childViews.valueAt(i);
                removeViewInLayout(v);
                if (v instanceof PageView) ((PageView) v).releaseBitmaps();
                spareViews.add(v);
            }
        }
        // Rebuilt from keep, so childViews holds only the pages placed in this pass.
        childViews.clear();
        for (int i = 0; i < keep.size(); i++) childViews.put(keep.keyAt(i), keep.valueAt(i));
        invalidate();
    }

    private void placePage(int p, PointF s, int pageTop, SparseArray<View> keep) {
        View v = childViews.get(p);
        if (v == null) {
            // Reuses a spare view when there is one, or lets the adapter build a new one.
            View spare = spareViews.isEmpty() ? null : spareViews.remove(spareViews.size() - 1);
            v = adapter.getView(p, spare, this);
            LayoutParams lp = v.getLayoutParams();
            if (lp == null) lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Added at index 0 without asking for another layout, since this runs inside onLayout.
            addViewInLayout(v, 0, lp, true);
            if (v instanceof PageView) {
                ((PageView) v).setNightMode(nightMode);
                applySearch((PageView) v, p);
                if (p == current) ((PageView) v).setCurrentSearchBoxIdx(searchBoxIndex);
            }
        }
        int w = (int) s.x;
        int h = (int) s.y;
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        // A page narrower than the view is centred; a wider one is shifted left by the horizontal
        // scroll.
        int l = w < getWidth() ? (getWidth() - w) / 2 : -scrollOffsetX;
        v.layout(l, pageTop, l + w, pageTop + h);
        keep.put(p, v);
    }

    private void afterScroll() {
        clampOffsets();
        if (continuousMode) {
            int p = pageAtOffset();
            if (p != current) {
                current = p;
                onMoveToChild(p);
            }
            // The listener hears about every scroll step in continuous mode, whether or not the
            // page changed.
            if (pageScrollListener != null) pageScrollListener.onPageScrolled(p);
        }
        requestLayout();
    }

    // --- gestures ---

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees each event first, so scaling is already set when the gesture
        // detector's onScroll runs.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) dragging = false;
        // When a finger lifts with no fling running, the sharp redraw is posted now; a fling
        // requests it from run once it stops.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scroller.isFinished()) post(this::updateHq);
        return true;
    }

    /** Lets the page views shown draw their part on screen sharp. */
    private void updateHq() {
        for (int i = 0; i < childViews.size(); i++) {
            View v = childViews.valueAt(i);
            if (v instanceof PageView) ((PageView) v).updateHq();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A touch stops a fling that is still moving.
        scroller.forceFinished(true);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        for (int i = 0; i < childViews.size(); i++) {
            View v = childViews.valueAt(i);
            if (v instanceof PageView && e.getX() >= v.getLeft() && e.getX() < v.getRight()
                    && e.getY() >= v.getTop() && e.getY() < v.getBottom()) {
                if (onTapPage((PageView) v, e.getX() - v.getLeft(), e.getY() - v.getTop())) return true;
            }
        }
        // Page by page at minimum zoom, a tap in the left or right fifth turns the page. For
        // example, a 1080 px view gives 216 px zones.
        if (!continuousMode && scale <= MIN_SCALE) {
            int third = getWidth() / 5;
            if (e.getX() < third) {
                moveToPrevious();
                return true;
            }
            if (e.getX() > getWidth() - third) {
                moveToNext();
                return true;
            }
        }
        onTapMainDocArea();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scaling) return true;
        dragging = true;
        // The gesture detector gives the previous position minus the new one, so adding it moves
        // the content with the finger.
        scrollOffsetX += (int) distanceX;
        scrollOffsetY += (int) distanceY;
        afterScroll();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (scaling) return true;
        // A page-by-page fling at least twice as fast across as down turns the page, but only when
        // the page is already scrolled to that side's edge.
        if (!continuousMode && Math.abs(velocityX) > Math.abs(velocityY) * 2) {
            int maxX = maxScrollX(current);
            if (velocityX < 0 && scrollOffsetX >= maxX) {
                moveToNext();
                return true;
            }
            if (velocityX > 0 && scrollOffsetX <= 0) {
                moveToPrevious();
                return true;
            }
        }
        lastScrollerX = 0;
        lastScrollerY = 0;
        // The fling runs unbounded from the origin; afterScroll clamps the offsets after each
        // step.
        scroller.fling(0, 0, (int) -velocityX, (int) -velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        // Starts the run loop, which posts itself again until the Scroller finishes.
        post(this);
        return true;
    }

    /** One step of a fling. */
    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            scrollOffsetX += scroller.getCurrX() - lastScrollerX;
            scrollOffsetY += scroller.getCurrY() - lastScrollerY;
            lastScrollerX = scroller.getCurrX();
            lastScrollerY = scroller.getCurrY();
            afterScroll();
            post(this);
        } else {
            post(this::updateHq);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float previous = scale;
        // Example: a scale of 4 with a factor of 1.5 is capped at 5.
        scale = Math.min(Math.max(scale * detector.getScaleFactor(), MIN_SCALE), MAX_SCALE);
        if (scale != previous) {
            float factor = scale / previous;
            float fx = detector.getFocusX();
            float fy = detector.getFocusY();
            // Keeps the content point under the fingers in place. For example, offset 0 with focus
            // 540 zoomed from 1 to 2 becomes (0 + 540) * 2 - 540 = 540.
            scrollOffsetX = (int) ((scrollOffsetX + fx) * factor - fx);
            scrollOffsetY = (int) ((scrollOffsetY + fy) * factor - fy);
            afterScroll();
            if (zoomChangeListener != null) zoomChangeListener.onScaleChanged(scale);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
        // Once the pinch ends, the pages are redrawn sharp at their new size.
        post(this::updateHq);
    }

    /** The pages are moving: dragged, flung or zoomed. */
    public boolean isScrolling() {
        // True while a finger drags, a pinch is in progress or a fling is still running.
        return dragging || scaling || !scroller.isFinished();
    }

    public boolean isScaling() {
        return scaling;
    }
}
