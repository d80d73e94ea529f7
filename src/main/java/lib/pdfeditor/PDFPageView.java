package lib.pdfeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import annot.AnnotationController;
import annotation.AnnotationShape;
import lib.zj.text.PDFFreeTextEditView;

import java.util.ArrayList;

/**
 * A page of a PDF document: a page view that also knows the page's links, and in the editor shows
 * the engine's text boxes of its page.
 */
public class PDFPageView extends PageView {
    private LinkInfo[] links;
    /** The text box being edited, null while a new one is being written. */
    public PDFFreeTextEditView freeTextEditView;
    /** Where the next new text box goes: the last point tapped, in points. */
    private final PointF editPoint = new PointF();

    public PDFPageView(Context context, ZjPDFCore core) {
        super(context, core);
    }

    @Override
    public void setPage(int index, android.graphics.PointF pageSize) {
        if (index != pageNumber) links = null;
        super.setPage(index, pageSize);
        syncFreeTexts();
    }

    /** The link under (x, y) of this view, or null. */
    public LinkInfo hitLink(float x, float y) {
        if (pageNumber < 0) return null;
        if (links == null) links = core.getPageLinks(pageNumber);
        float s = getScale();
        for (LinkInfo link : links) {
            if (link.rect.contains(x / s, y / s)) return link;
        }
        return null;
    }

    /** The view point (x, y) is where the next new text box goes. */
    public void setEditPoint(float x, float y) {
        float s = getScale();
        editPoint.set(x / s, y / s);
    }

    /** One box view for each of the engine's text boxes of this page. */
    public void syncFreeTexts() {
        removeAllViews();
        freeTextEditView = null;
        if (pageNumber < 0 || core == null) return;
        for (ZjPDFCore.FreeText box : core.getFreeTexts(pageNumber)) addBoxView(box);
    }

    private PDFFreeTextEditView addBoxView(ZjPDFCore.FreeText box) {
        PDFFreeTextEditView view = new PDFFreeTextEditView(getContext(), box);
        Context context = getContext();
        if (context instanceof PDFFreeTextEditView.Listener) view.setListener((PDFFreeTextEditView.Listener) context);
        addView(view);
        return view;
    }

    /**
     * The text of the box id (a new box at rect's top left, or at the last point tapped, when id is
     * below 0) in color and size (points); the box is shown framed as the one edited.
     */
    public PDFFreeTextEditView addFreeText(String text, int color, float size, RectF rect, long id) {
        if (pageNumber < 0 || core == null) return null;
        PDFFreeTextEditView view = id >= 0 ? findBoxView(id) : null;
        if (view != null) {
            view.getBox().set(text, color, size);
        } else {
            float x = rect != null ? rect.left : editPoint.x;
            float y = rect != null ? rect.top : editPoint.y;
            view = addBoxView(core.addFreeText(pageNumber, text, color, size, x, y));
        }
        selectFreeText(view);
        requestLayout();
        view.invalidate();
        return view;
    }

    /** Frames box as the one edited (null: none). */
    public void selectFreeText(PDFFreeTextEditView box) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PDFFreeTextEditView) ((PDFFreeTextEditView) child).setShowBox(child == box);
        }
        freeTextEditView = box;
    }

    public PDFFreeTextEditView getFreeTextAnnotationView() {
        return freeTextEditView;
    }

    /** Takes the text box id off the page. */
    public void deleteAnnotation(long id) {
        PDFFreeTextEditView view = findBoxView(id);
        if (view == null) return;
        core.removeFreeText(pageNumber, id);
        removeView(view);
        if (freeTextEditView == view) freeTextEditView = null;
    }

    private PDFFreeTextEditView findBoxView(long id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PDFFreeTextEditView && ((PDFFreeTextEditView) child).getBox().id == id) {
                return (PDFFreeTextEditView) child;
            }
        }
        return null;
    }

    // --- the annotate tools ---

    /** The stroke or the shape being drawn on the page, in points from its top left, and its paint. */
    public final ArrayList<PointF> pathPoints = new ArrayList<>();
    /** The shape being drawn (SQUARE, CIRCLE, LINE), null for a stroke; a line with activeArrow is an arrow. */
    public Annotation.AnnotationType activeAnnotation;
    public boolean activeArrow;
    public final Paint editPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawAnnotations(this, getScale(), canvas, editPaint);
    }

    public void invalidateEdit() {
        invalidate();
    }

    /** The page is drawn again from the document (its annotations changed). */
    public void refreshPage() {
        redraw();
    }

    /** The annotate tools of the editor the page is in, or null. */
    public AnnotationController getAnnotController() {
        return getParent() instanceof PDFReaderView ? ((PDFReaderView) getParent()).annotController : null;
    }

    /** Reads the page's annotations again (and its ink, the first time); drawn again when changed is given. */
    public void refreshAnnotation(Annotation changed) {
        if (pageNumber < 0 || core == null) return;
        annotation = core.getAnnotations(pageNumber);
        AnnotationController controller = getAnnotController();
        PageInkStore store = controller != null ? controller.inkStore() : null;
        if (store != null) store.load(pageNumber, annotation);
        if (changed != null) refreshPage();
    }

    /** The step goes into the reader's undo steps. */
    public void addAnnotation(AnnotationShape shape) {
        if (getParent() instanceof PDFReaderView) ((PDFReaderView) getParent()).addShape(shape);
    }

    /** The text box id takes the text in size (points); the box at x keeps its place. */
    public void updateFreeText(int x, long id, int size, String text) {
        PDFFreeTextEditView view = findBoxView(id);
        if (view == null) return;
        view.getBox().set(text, view.getBox().color, size);
        requestLayout();
        view.invalidate();
    }
}
