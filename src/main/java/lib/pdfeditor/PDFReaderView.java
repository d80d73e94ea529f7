package lib.pdfeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

import app.editor.ConvertProcessDialog;
import app.editor.DeleteCharTask;
import app.editor.EditMode;
import app.editor.SelectionAnchors;
import app.editor.TextEditorHelper;
import pages.PageKey;
import reader.PageLongPressListener;
import reader.RelocationOffsetConfig;

import annot.AnnotationController;
import annotation.AnnotationShape;
import annotation.AnnotationSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.zj.sign.SignatureImageView;

/**
 * The reader of a PDF document: a page tap on a link goes to the link's page, or opens its address.
 * In the editor its touches go to the annotate tools first, and it keeps the edits' undo steps and the
 * signatures placed on each page (shown in the page's layer while the page is in view). With the
 * editor's edit tool on, the pages' text editors take the taps and the drags they start.
 */
public class PDFReaderView extends ReaderView implements ConvertProcessDialog {
    public interface SignatureChangeListener {
        void onSignatureChanged();
    }

    private boolean linksEnabled = true;
    /** The signatures placed, by page. */
    public final HashMap<Integer, ArrayList<View>> pageSignatureViews = new HashMap<>();
    private SignatureChangeListener signatureChangeListener;
    /** Whether the pages' text editors are on (the editor's edit tool). */
    private boolean textEditing;
    /** The page views held, by page and whether on screen; the text editor looks through them. */
    public final Map<PageKey, View> pageViews = new LinkedHashMap<>();
    /** 1: a tap the text editor does not use goes to pageLongPressListener. */
    public int touchMode;
    public PageLongPressListener pageLongPressListener;
    /** The text editor that has the focus, and its caret and selection ends. */
    public TextEditorHelper selectionOwner;
    public SelectionAnchors selectionAnchors = new SelectionAnchors();
    /** A new block is shown highlighted for a moment. */
    public int highlightPage = -1;
    public final RectF highlightRect = new RectF();
    public final Runnable clearHighlightTask = () -> {
        highlightPage = -1;
        highlightRect.setEmpty();
        updateHighlight();
    };
    private PDFPageView editTouch;
    private float downX, downY;
    private boolean dragged;

    public PDFReaderView(Context context) {
        super(context);
    }

    public SignatureChangeListener getSignatureChangeListener() {
        return signatureChangeListener;
    }

    public void setSignatureChangeListener(SignatureChangeListener listener) {
        signatureChangeListener = listener;
    }

    /** The signature signId placed on page, or null. */
    public SignatureImageView findSignatureView(int page, long signId) {
        ArrayList<View> views = pageSignatureViews.get(page);
        if (views == null) return null;
        for (View v : views) {
            if (v instanceof SignatureImageView && ((SignatureImageView) v).signId == signId) return (SignatureImageView) v;
        }
        return null;
    }

    /** Takes the signature signId off page (and off the screen); null when it is not there. */
    public SignatureImageView removeSignatureView(int page, long signId) {
        SignatureImageView view = findSignatureView(page, signId);
        if (view == null) return null;
        pageSignatureViews.get(page).remove(view);
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    /** The signature is no longer one placed on a page (it is being changed); it stays where it is shown. */
    public void detachSignatureView(View view) {
        for (ArrayList<View> views : pageSignatureViews.values()) views.remove(view);
    }

    public void setLinksEnable(boolean enabled) {
        linksEnabled = enabled;
    }

    /** Turns the pages' text editors on or off. */
    public void setTextEditing(boolean on) {
        textEditing = on;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PDFPageView) ((PDFPageView) getChildAt(i)).setEditable(on);
        }
    }

    /** The font size another version's size picker sets for the reader (`app/ui/handlers/ActionDispatcher` 14); nothing reads it here. */
    public int fontSize;

    public void applyFontSize(int size) {
        fontSize = size;
    }

    public boolean isTextEditing() {
        return textEditing;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        pageViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (!(v instanceof PDFPageView)) continue;
            ((PDFPageView) v).setEditable(textEditing);
            boolean visible = v.getRight() > 0 && v.getLeft() < getWidth() && v.getBottom() > 0 && v.getTop() < getHeight();
            pageViews.put(new PageKey(((PDFPageView) v).pageNumber, visible), v);
        }
    }

    public TextEditorHelper getTextEditorFocusHelper() {
        return selectionOwner;
    }

    /** What covers the reader's bottom; nothing here. */
    public RelocationOffsetConfig getOnRelocationOffsetConfig() {
        return null;
    }

    /** Draws the pages again (`app/dispatch/CodeDispatchRunnable` 18). */
    public static void refreshView(PDFReaderView view) {
        view.refresh();
    }

    /** Lays the reader out again (app/callback/ActionRunnable 12). */
    public static void applyPendingLayout(PDFReaderView view) {
        view.requestLayout();
    }

    /** The pages' selections cleared, as the editor starts again on a changed document (`app/listeners/PdfActionLambda` 1). */
    public void resetState() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PDFPageView) ((PDFPageView) getChildAt(i)).clearSelection();
        }
    }

    public static boolean isTouchOnPage(View page, MotionEvent event) {
        return event.getX() >= page.getLeft() && event.getX() < page.getRight() && event.getY() >= page.getTop() && event.getY() < page.getBottom();
    }

    public void updateHighlight() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).invalidate();
    }

    public void scrollToPageRect(int page, RectF rect) {
        scrollToPageRect(page, rect, true);
    }

    /** Scrolls the rect (points) of the page into view unless it is in view. */
    public void scrollToPageRect(int page, RectF rect, boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof PageView && ((PageView) v).pageNumber == page) {
                float s = ((PageView) v).getScale();
                if (v.getLeft() + rect.left * s >= 0 && v.getLeft() + rect.right * s <= getWidth()
                        && v.getTop() + rect.top * s >= 0 && v.getTop() + rect.bottom * s <= getHeight()) {
                    return;
                }
            }
        }
        scrollToBox(page, rect);
    }

    /** A delete on the editor's empty input deletes before the caret of the block typed in. */
    public void onEmptyTextDeleted() {
        TextEditorHelper helper = selectionOwner;
        if (helper == null || helper.activeBlock == null
                || helper.state != EditMode.EDIT_TEXT && helper.state != EditMode.SELECT_TEXT) {
            return;
        }
        helper.enqueueTask(new DeleteCharTask(helper, helper.pageIndex, helper.activeBlock));
    }

    /**
     * A touch-down on a page whose editor is on goes to the editor; when the editor takes it, the
     * drag that follows is the editor's and the pages don't scroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            editTouch = null;
            dragged = false;
            downX = event.getX();
            downY = event.getY();
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v instanceof PDFPageView && ((PDFPageView) v).isEditorOn() && isTouchOnPage(v, event)) {
                    editTouch = (PDFPageView) v;
                    editTouch.editor.onTouchDown(event);
                }
            }
        }
        PDFPageView page = editTouch;
        if (page != null && page.editor.touchConsumed) {
            if (action == MotionEvent.ACTION_MOVE) {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragged || Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragged = true;
                    page.onEditorDrag(event);
                }
                return true;
            }
            if (action == MotionEvent.ACTION_UP && dragged) {
                editTouch = null;
                page.editor.onTouchUp(event, 0f);
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) editTouch = null;
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean onTapPage(PageView v, float x, float y) {
        if (v instanceof PDFPageView && ((PDFPageView) v).isEditorOn()) {
            MotionEvent tap = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, x + v.getLeft(), y + v.getTop(), 0);
            ((PDFPageView) v).editor.onSingleTap(tap);
            tap.recycle();
            return true;
        }
        if (!linksEnabled || !(v instanceof PDFPageView)) return false;
        LinkInfo link = ((PDFPageView) v).hitLink(x, y);
        if (link == null) return false;
        if (link.targetPage >= 0) {
            setDisplayedViewIndex(link.targetPage);
        } else if (link.uri != null) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.uri)));
            } catch (RuntimeException e) {
                return false;
            }
        }
        return true;
    }

    // --- the editor's annotate tools and undo steps ---

    public AnnotationController annotController;
    private final ArrayList<AnnotationShape> undoSteps = new ArrayList<>();
    private final ArrayList<AnnotationShape> redoSteps = new ArrayList<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (annotController != null && annotController.onTouch(this, event)) return true;
        return super.dispatchTouchEvent(event);
    }

    /** A step done: it can be undone, and the steps undone before it can no longer be done again. */
    public void addShape(AnnotationShape shape) {
        undoSteps.add(shape);
        redoSteps.clear();
    }

    public boolean canUndo() {
        return !undoSteps.isEmpty();
    }

    public boolean canRedo() {
        return !redoSteps.isEmpty();
    }

    public void undo() {
        if (undoSteps.isEmpty()) return;
        AnnotationShape step = undoSteps.remove(undoSteps.size() - 1);
        if (step instanceof AnnotationSource) {
            if (((AnnotationSource) step).canRollback(annotController)) ((AnnotationSource) step).rollback(annotController);
        } else {
            step.undo(annotController);
        }
        redoSteps.add(step);
    }

    public void redo() {
        if (redoSteps.isEmpty()) return;
        AnnotationShape step = redoSteps.remove(redoSteps.size() - 1);
        if (step instanceof AnnotationSource) {
            if (((AnnotationSource) step).canCommit(annotController)) ((AnnotationSource) step).commit(annotController);
        } else {
            step.redo(annotController);
        }
        undoSteps.add(step);
    }

    // --- what the pages' overlays (PageOverlayView) ask of the reader ---

    /** The reader reads (Viewing) or its pages' own text is being edited (EditText). */
    public enum ViewMode {
        Viewing, EditText
    }

    public ViewMode mode = ViewMode.Viewing;
    /** No popup is shown over the pages (a dialog is over them), and the selections can't change. */
    public boolean suppressPopups;
    public boolean locked;
    /** Another version's page-turn animation flag (`app/dispatch/DispatchTask` 16 clears it); nothing here sets it. */
    public boolean isAnimating;

    public ViewMode getMode() {
        return mode;
    }

    public boolean isPopupAllowed() {
        return !isScaling();
    }

    public boolean isImagePopupAllowed() {
        return !isScaling();
    }

    /** A text selection can be marked: the editor's annotate tools are there with no tool on. */
    public boolean isAnnotSelectable() {
        return annotController != null && annotController.getTool() == 0;
    }

    /** A selection's box (points) is there to act on. */
    public boolean isRectVisible(android.graphics.RectF rect) {
        return rect != null && !rect.isEmpty();
    }

    public boolean isSelectBoxVisible(android.graphics.RectF rect) {
        return isRectVisible(rect);
    }
}
