package lib.pdfeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import lib.zj.text.PDFFreeTextEditView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One page of the document: the engine draws it into a bitmap of the view's size off the main
 * thread; search hits are drawn over it, and night mode shows it with its colours inverted. The
 * editor's text boxes are its children, laid out at their place on the page.
 */
public class PageView extends ViewGroup {
    /** How a selection on the page is used; the overlay tests the ordinals (0 and 1 annotate, 2 copies). */
    public enum EditMode {
        Annot_Before_Select, Annot_After_Select, Copy
    }

    /** Bitmaps larger than this many pixels on a side are drawn scaled up. */
    private static final int MAX_BITMAP_SIDE = 2048;
    private static final ExecutorService RENDER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ColorMatrixColorFilter INVERT = new ColorMatrixColorFilter(new ColorMatrix(new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0}));

    protected final ZjPDFCore core;
    public int pageNumber = -1;
    /** The page's annotations as last read from the engine (the eraser's). */
    public Annotation[] annotation;
    protected PointF pageSize = new PointF(612f, 792f);
    private Bitmap bitmap;
    private int renderGeneration;
    private int renderedWidth;
    private int renderedHeight;
    private boolean nightMode;
    private RectF[] searchBoxes;
    private int currentSearchBoxIdx = -1;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint searchPaint = new Paint();
    private final Paint currentSearchPaint = new Paint();
    private final Rect destRect = new Rect();
    /** A sharper drawing of the part of a zoomed page that is on screen, and where it goes. */
    private Bitmap patch;
    private final Rect patchRect = new Rect();
    private int patchGeneration;

    public PageView(Context context, ZjPDFCore core) {
        super(context);
        this.core = core;
        searchPaint.setColor(0x6600A0FF);
        currentSearchPaint.setColor(0x88FF8000);
        setBackgroundColor(Color.WHITE);
        setWillNotDraw(false);
    }

    /** Each text box at its place on the page, in points scaled to the view. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float s = getScale();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PDFFreeTextEditView) {
                RectF box = ((PDFFreeTextEditView) child).getBox().rect;
                int left = Math.round(box.left * s);
                int top = Math.round(box.top * s);
                child.measure(MeasureSpec.makeMeasureSpec(Math.round(box.width() * s), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.round(box.height() * s), MeasureSpec.EXACTLY));
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    /** Shows page index of pageSize points; its bitmap is drawn once the view has its size. */
    public void setPage(int index, PointF pageSize) {
        if (index != pageNumber) {
            releaseBitmaps();
            annotation = null;
            searchBoxes = null;
            currentSearchBoxIdx = -1;
        }
        pageNumber = index;
        this.pageSize = pageSize;
        requestRender();
    }

    public int getPage() {
        return pageNumber;
    }

    public PointF getPageSize() {
        return pageSize;
    }

    /** The page's scale: view pixels per point. */
    public float getScale() {
        return pageSize.x > 0 ? getWidth() / pageSize.x : 1f;
    }

    public boolean isRendered() {
        return bitmap != null && renderedWidth == Math.min(getWidth(), MAX_BITMAP_SIDE);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setNightMode(boolean night) {
        if (nightMode != night) {
            nightMode = night;
            setBackgroundColor(night ? Color.BLACK : Color.WHITE);
            invalidate();
        }
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /** The search hits of this page, in points from the page's top left; null clears them. */
    public void setSearchBoxes(RectF[] boxes) {
        searchBoxes = boxes;
        invalidate();
    }

    public RectF[] getSearchBoxes() {
        return searchBoxes;
    }

    public void setCurrentSearchBoxIdx(int index) {
        currentSearchBoxIdx = index;
        invalidate();
    }

    /**
     * Draws the page again at the view's current size (after a zoom or a scroll); when the page is
     * drawn scaled up, the part on screen is drawn once more at full sharpness.
     */
    public void updateHq() {
        requestRender();
        final Rect visible = new Rect();
        final int w = getWidth();
        final int h = getHeight();
        if (pageNumber < 0 || core == null || Math.max(w, h) <= MAX_BITMAP_SIDE || !getLocalVisibleRect(visible)
                || visible.isEmpty() || visible.equals(patchRect) && patch != null) {
            return;
        }
        final int generation = ++patchGeneration;
        final int page = pageNumber;
        RENDER.execute(() -> {
            Bitmap bm = Bitmap.createBitmap(visible.width(), visible.height(), Bitmap.Config.ARGB_8888);
            boolean drawn = core.drawPage(bm, page, w, h, visible.left, visible.top, visible.width(), visible.height(), null);
            MAIN.post(() -> {
                if (generation != patchGeneration || !drawn || page != pageNumber) return;
                patch = bm;
                patchRect.set(visible);
                invalidate();
            });
        });
    }

    public void redraw() {
        renderedWidth = 0;
        requestRender();
    }

    public void releaseBitmaps() {
        renderGeneration++;
        patchGeneration++;
        patch = null;
        patchRect.setEmpty();
        bitmap = null;
        renderedWidth = 0;
        renderedHeight = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        patchGeneration++;
        patch = null;
        patchRect.setEmpty();
        requestRender();
    }

    private void requestRender() {
        int w = getWidth();
        int h = getHeight();
        if (pageNumber < 0 || w <= 0 || h <= 0 || core == null) return;
        float down = Math.min(1f, MAX_BITMAP_SIDE / (float) Math.max(w, h));
        final int bw = Math.max(1, (int) (w * down));
        final int bh = Math.max(1, (int) (h * down));
        if (bitmap != null && bw == renderedWidth && bh == renderedHeight) return;
        final int generation = ++renderGeneration;
        final int page = pageNumber;
        renderedWidth = bw;
        renderedHeight = bh;
        RENDER.execute(() -> {
            Bitmap bm = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            boolean drawn = core.drawPage(bm, page, bw, bh, 0, 0, bw, bh, null);
            MAIN.post(() -> {
                if (generation != renderGeneration) return;
                if (drawn) {
                    bitmap = bm;
                    invalidate();
                } else {
                    renderedWidth = 0;
                }
                onRendered(drawn);
            });
        });
    }

    /** Called on the main thread when a drawing of the page has finished. */
    protected void onRendered(boolean drawn) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            bitmapPaint.setColorFilter(nightMode ? INVERT : null);
            destRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, destRect, bitmapPaint);
        }
        if (patch != null) canvas.drawBitmap(patch, null, patchRect, bitmapPaint);
        RectF[] boxes = searchBoxes;
        if (boxes != null) {
            float s = getScale();
            for (int i = 0; i < boxes.length; i++) {
                RectF b = boxes[i];
                canvas.drawRect(b.left * s, b.top * s, b.right * s, b.bottom * s,
                        i == currentSearchBoxIdx ? currentSearchPaint : searchPaint);
            }
        }
    }

    /**
     * Draws the annotate tool's stroke or shape being drawn on page (its points in points from the
     * page's top left) at scale (view pixels per point), in the page's edit paint.
     */
    static void drawAnnotations(PDFPageView page, float scale, Canvas canvas, Paint paint) {
        java.util.List<PointF> points = page.pathPoints;
        if (points.isEmpty()) return;
        Paint pen = page.editPaint;
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
        canvas.save();
        canvas.scale(scale, scale);
        PointF a = points.get(0);
        PointF b = points.get(points.size() - 1);
        Annotation.AnnotationType shape = page.activeAnnotation;
        if (shape == Annotation.AnnotationType.SQUARE) {
            canvas.drawRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), pen);
        } else if (shape == Annotation.AnnotationType.CIRCLE) {
            canvas.drawOval(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), pen);
        } else if (shape == Annotation.AnnotationType.LINE) {
            canvas.drawLine(a.x, a.y, b.x, b.y, pen);
            if (page.activeArrow) {
                double angle = Math.atan2(b.y - a.y, b.x - a.x);
                float head = 4 * pen.getStrokeWidth() + 4;
                for (double side : new double[]{angle + Math.PI * 5 / 6, angle - Math.PI * 5 / 6}) {
                    canvas.drawLine(b.x, b.y, b.x + (float) (head * Math.cos(side)), b.y + (float) (head * Math.sin(side)), pen);
                }
            }
        } else {
            android.graphics.Path path = new android.graphics.Path();
            path.moveTo(a.x, a.y);
            for (int i = 1; i < points.size(); i++) path.lineTo(points.get(i).x, points.get(i).y);
            canvas.drawPath(path, pen);
        }
        canvas.restore();
    }
}
