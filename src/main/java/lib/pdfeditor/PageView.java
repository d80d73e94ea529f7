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
import android.widget.PopupWindow;

import elvibex.office.viewer.filereader.R;

import lib.zj.sign.SignatureLayout;
import lib.zj.text.PDFFreeTextEditView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One page of the document: the engine draws it into a bitmap of the view's size off the main
 * thread; night mode shows it with its colours inverted. The editor's text boxes are its children,
 * laid out at their place on the page; a PDF page's overlay (PageOverlayView) draws the search hits
 * and selections over it.
 */
public class PageView extends ViewGroup {
    /** How a selection on the page is used; the overlay tests the ordinals (0 and 1 annotate, 2 copies). */
    public enum EditMode {
        Annot_Before_Select, Annot_After_Select, Copy
    }

    /** Whether the stroke being drawn was dropped (`app/rate/MultiClickListener` 8 sets it); nothing here reads it. */
    public boolean editCancelled;

    public static void setEditCancelled(PageView page, boolean cancelled) {
        page.editCancelled = cancelled;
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
    public final Context context;
    /** The page's zoom over its drawn size (the reader zooms by sizing the view), and its search hits' key. */
    public float zoom = 1f;
    public int selectionMode = -1;
    /** The page's links are shown highlighted. */
    public boolean linkHighlight;
    /** Pictures put over the page, and the matrix each is drawn with. */
    public final java.util.ArrayList<PageBitmap> pageBitmaps = new java.util.ArrayList<>();
    public final android.graphics.Matrix bitmapMatrix = new android.graphics.Matrix();
    public int pageNumber = -1;
    /** The page's annotations as last read from the engine (the eraser's). */
    public Annotation[] annotation;
    protected PointF pageSize = new PointF(612f, 792f);
    /** Whether the page moved from rest, in another version (app/click/MultiHandler's visitor reads it); nothing here sets it. */
    public boolean changed;
    private Bitmap bitmap;
    private int renderGeneration;
    private int renderedWidth;
    private int renderedHeight;
    private boolean nightMode;
    private RectF[] searchBoxes;
    int currentSearchBoxIdx = -1;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect destRect = new Rect();
    /** A sharper drawing of the part of a zoomed page that is on screen, and where it goes. */
    private Bitmap patch;
    private final Rect patchRect = new Rect();
    private int patchGeneration;
    private SignatureLayout signatureLayout;

    public PageView(Context context, ZjPDFCore core) {
        super(context);
        this.context = context;
        this.core = core;
        setBackgroundColor(Color.WHITE);
        setWillNotDraw(false);
    }

    /** Each text box at its place on the page, in points scaled to the view. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float s = getScale();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PageOverlayView) {
                child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
                child.layout(0, 0, r - l, b - t);
            } else if (child instanceof PDFFreeTextEditView) {
                RectF box = ((PDFFreeTextEditView) child).getBox().rect;
                int left = Math.round(box.left * s);
                int top = Math.round(box.top * s);
                child.measure(MeasureSpec.makeMeasureSpec(Math.round(box.width() * s), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.round(box.height() * s), MeasureSpec.EXACTLY));
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else if (child == signatureLayout) {
                child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    /** The page's layer of signatures, over the whole page. */
    public ViewGroup getSignatureLayout() {
        if (signatureLayout == null) signatureLayout = new SignatureLayout(getContext());
        if (signatureLayout.getParent() == null) addView(signatureLayout);
        return signatureLayout;
    }

    /** View pixels per point of the page's source. */
    public float getSourceScale() {
        return getScale();
    }

    /** Shows page index of pageSize points; its bitmap is drawn once the view has its size. */
    public void setPage(int index, PointF pageSize) {
        if (index != pageNumber) {
            if (signatureLayout != null) signatureLayout.removeAllViews();
            releaseBitmaps();
            annotation = null;
            searchBoxes = null;
            currentSearchBoxIdx = -1;
        }
        pageNumber = index;
        selectionMode = index;
        this.pageSize = pageSize;
        requestRender();
    }

    /** A scratch point (app/callback/DelayedActionRunnable 10 reads it before it updates a page). */
    public static final android.graphics.Point tempPoint = new android.graphics.Point();

    /** Draws the page again (redraw), or only its sharp part on screen (hq); app/callback/DelayedActionRunnable 10. */
    public void update(boolean redraw, boolean hq) {
        if (redraw) redraw();
        else if (hq) updateHq();
    }

    /** Puts the screen's reader on the page (app/flow/IndexRunnable 1). */
    public void jumpTo(elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity activity, int page) {
        activity.goToPage(page);
    }

    public int getPage() {
        return pageNumber;
    }

    public ZjPDFCore getCore() {
        return core;
    }

    public PointF getPageSize() {
        return pageSize;
    }

    /** The page's scale: view pixels per point. */
    public float getScale() {
        return pageSize.x > 0 ? getWidth() / pageSize.x : 1f;
    }

    public boolean isRendered() {
        return bitmap != null && renderedWidth == Math.max(1, (int) (getWidth()
                * Math.min(1f, MAX_BITMAP_SIDE / (float) Math.max(getWidth(), getHeight()))));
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
        if (patch != null) {
            patchGeneration++;
            patch = null;
            patchRect.setEmpty();
            updateHq();
        }
    }

    /** The text editor's scale: view pixels per point of the page. */
    public float getEditorScale() {
        return getScale();
    }

    /** The scale the editor's handles are sized for, as getEditorScale. */
    public float getEditorSourceScale() {
        return getScale();
    }

    /** Back to the page at rest (see changed); this reader zooms as a whole (ReaderView), not a page. */
    public void resetView(boolean keepZoom, boolean resetScroll) {
        changed = false;
        requestLayout();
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
        // the search hits, the selections, the stroke being drawn and the popups are the overlay's (PageOverlayView)
    }

    /**
     * Draws the annotate tool's stroke or shape being drawn on page (its points in points from the
     * page's top left) at scale (view pixels per point), in the page's pen paint.
     */
    static void drawAnnotations(PDFPageView page, float scale, Canvas canvas, Paint paint) {
        java.util.List<PointF> points = page.pathPoints;
        if (points.isEmpty()) return;
        Paint pen = page.penPaint;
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

    // --- what the overlay (PageOverlayView) asks of a page about its popups ---

    static String getSelectionInfo(PDFPageView page) {
        return page.getSelectedText();
    }

    static boolean isEmptyRect(RectF r) {
        return r == null || r.isEmpty();
    }

    static boolean rectsEqual(RectF a, RectF b) {
        return a == null ? b == null : a.equals(b);
    }

    static PopupWindow getAnnotPopup(PDFPageView page) {
        return page.annotPopup;
    }

    static void setAnnotPopup(PDFPageView page, PopupWindow popup) {
        page.annotPopup = popup;
    }

    static View getAnnotPopupView(PDFPageView page) {
        return page.annotPopupView;
    }

    static void setAnnotPopupView(PDFPageView page, View view) {
        page.annotPopupView = view;
    }

    static PopupWindow getAnnotInfoPopup(PDFPageView page) {
        return page.annotInfoPopup;
    }

    static void setAnnotInfoPopup(PDFPageView page, PopupWindow popup) {
        page.annotInfoPopup = popup;
    }

    static View getAnnotInfoPopupView(PDFPageView page) {
        return page.annotInfoPopupView;
    }

    static void setAnnotInfoPopupView(PDFPageView page, View view) {
        page.annotInfoPopupView = view;
    }

    /** The selection popup's buttons: highlight, underline and strikeout mark the selected text, copy copies it. */
    static void bindPopupView(PDFPageView page, View view) {
        int[] ids = {R.id.tv_annot_highlight, R.id.tv_annot_underline, R.id.tv_annot_strikeout};
        Annotation.AnnotationType[] types = {Annotation.AnnotationType.HIGHLIGHT, Annotation.AnnotationType.UNDERLINE,
                Annotation.AnnotationType.STRIKEOUT};
        for (int i = 0; i < ids.length; i++) {
            View button = view.findViewById(ids[i]);
            Annotation.AnnotationType type = types[i];
            if (button != null) button.setOnClickListener(v -> {
                if (page.annotController != null) page.annotController.markSelection(page, type);
            });
        }
        View copy = view.findViewById(R.id.tv_annot_copy);
        if (copy != null) copy.setOnClickListener(v -> {
            if (page.annotController != null) page.annotController.copySelection(page);
        });
    }

    /** The gap a popup keeps from the screen's side. */
    static int getPopupOffset(PDFPageView page, View popupView) {
        return Math.round(8 * page.getResources().getDisplayMetrics().density);
    }

    /** No popup is shown for a page that is not on screen. */
    static boolean isPopupSuppressed(PDFPageView page) {
        return !page.isAttachedToWindow() || page.getWindowToken() == null;
    }

    static boolean isAnnotActionAllowed(PDFPageView page) {
        return page.annotController != null;
    }

    static int getSelectedIndex(PDFPageView page) {
        return page.currentSearchBoxIdx;
    }

    static boolean hasLinkHighlight(PDFPageView page) {
        return page.linkHighlight;
    }

    /** A picture's tint (0: drawn as it is). */
    static android.graphics.ColorFilter getColorFilter(PDFPageView page, int color) {
        return color == 0 ? null : new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    static PopupWindow getFillPopup(PDFPageView page) {
        return page.fillPopup;
    }

    static void setFillPopup(PDFPageView page, PopupWindow popup) {
        page.fillPopup = popup;
    }

    static View getFillPopupView(PDFPageView page) {
        return page.fillPopupView;
    }

    static void setFillPopupView(PDFPageView page, View view) {
        page.fillPopupView = view;
    }

    /** The fill popup's sides keep margin pixels from its content. */
    static void setFillPopupStyle(View view, int margin) {
        view.setPadding(margin, view.getPaddingTop(), margin, view.getPaddingBottom());
    }

    static int getFillPopupMargin(PDFPageView page) {
        return getPopupOffset(page, page.fillPopupView);
    }

    static void setFillPopupWidth(PDFPageView page, int width) {
        page.fillPopupWidth = width;
    }

    static void setFillPopupLeft(PDFPageView page, int x) {
        page.fillPopupLeft = x;
    }

    /** The popup's x kept so that its width fits in viewWidth. */
    static int clampFillPopupX(PDFPageView page, int x, int width, int viewWidth, View view) {
        int offset = getPopupOffset(page, view);
        return Math.max(offset, Math.min(x, viewWidth - width - offset));
    }

    public static void redraw(PDFPageView page, int renderState, boolean full) {
        page.renderState = renderState;
        if (full) page.redraw();
        page.invalidateEdit();
    }

    static PopupWindow getTextPopup(PDFPageView page) {
        return page.textPopup;
    }

    static void setTextPopup(PDFPageView page, PopupWindow popup) {
        page.textPopup = popup;
    }

    static View getTextPopupView(PDFPageView page) {
        return page.textPopupView;
    }

    static void setTextPopupView(PDFPageView page, View view) {
        page.textPopupView = view;
    }

    static PopupWindow getImagePopup(PDFPageView page) {
        return page.imagePopup;
    }

    static void setImagePopup(PDFPageView page, PopupWindow popup) {
        page.imagePopup = popup;
    }

    static View getImagePopupView(PDFPageView page) {
        return page.imagePopupView;
    }

    static void setImagePopupView(PDFPageView page, View view) {
        page.imagePopupView = view;
    }

    static int getImagePopupX(PDFPageView page) {
        return page.imagePopupX;
    }

    static int getImagePopupY(PDFPageView page) {
        return page.imagePopupY;
    }

    /** The text editor's selection can be highlighted (the editor's annotate tools are there). */
    static boolean isTextHighlightEnabled(PDFPageView page) {
        return page.annotController != null;
    }

    /**
     * The y of a popup over a box absoluteTop in the window (relativeTop in the reader, height tall),
     * gap above it; below it when there is no room above. The popup's arrow points at the box.
     */
    static int clampPopupPosition(PDFPageView page, PDFReaderView reader, View popupView, int absoluteTop, int relativeTop, int height, int gap) {
        int popupHeight = popupView.getMeasuredHeight();
        boolean below = relativeTop - popupHeight - gap < 0;
        View up = popupView.findViewById(R.id.iv_popup_arrow_up);
        View down = popupView.findViewById(R.id.iv_popup_arrow_down);
        if (up != null) up.setVisibility(below ? VISIBLE : GONE);
        if (down != null) down.setVisibility(below ? GONE : VISIBLE);
        return below ? absoluteTop + height + gap : absoluteTop - popupHeight - gap;
    }

    /** The text popup's buttons: copy, cut and delete the editor's selection; highlight marks it. */
    static void bindTextPopupView(PDFPageView page, View view) {
        app.editor.TextEditorHelper editor = page.editor;
        View copy = view.findViewById(R.id.tv_popup_copy);
        if (copy != null) copy.setOnClickListener(v -> editor.enqueueTask(new app.editor.CopySelectionTask(editor)));
        View cut = view.findViewById(R.id.tv_popup_cut);
        if (cut != null) cut.setOnClickListener(v -> {
            editor.enqueueTask(new app.editor.CopySelectionTask(editor));
            editor.enqueueTask(new app.editor.DeleteSelectionTask(editor, editor.pageIndex, editor.activeBlock));
        });
        View delete = view.findViewById(R.id.tv_popup_delete);
        if (delete != null) delete.setOnClickListener(v ->
                editor.enqueueTask(new app.editor.DeleteSelectionTask(editor, editor.pageIndex, editor.activeBlock)));
        View highlight = view.findViewById(R.id.tv_annot_highlight);
        if (highlight != null) highlight.setOnClickListener(v -> {
            if (page.annotController == null || editor.selectedRects.isEmpty()) return;
            java.util.ArrayList<PointF> quads = new java.util.ArrayList<>();
            for (RectF r : editor.selectedRects) {
                quads.add(new PointF(r.left, r.top));
                quads.add(new PointF(r.right, r.top));
                quads.add(new PointF(r.left, r.bottom));
                quads.add(new PointF(r.right, r.bottom));
            }
            page.annotController.addTextMarkup(page.pageNumber, Annotation.AnnotationType.HIGHLIGHT, quads.toArray(new PointF[0]));
            page.dismissTextPopup();
        });
    }
}
