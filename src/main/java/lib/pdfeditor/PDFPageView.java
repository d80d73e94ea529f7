package lib.pdfeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import lib.zj.sign.SignatureLayout;
import android.widget.PopupWindow;

import app.editor.BlockEntity;
import app.editor.BlockResizer;
import app.editor.BlockSelection;
import app.editor.DragState;
import app.editor.EditorListener;
import app.editor.ImageBlockEntity;
import app.editor.TextEditorHelper;
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;
import annot.AnnotationController;
import annotation.AnnotationShape;
import lib.zj.text.PDFFreeTextEditView;
import lib.zj.text.editor.EditorView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A page of a PDF document: a page view that also knows the page's links, and in the editor shows
 * the engine's text boxes of its page. With the editor's edit tool on, its text editor
 * ({@link #editor}) edits the page's own text and images: the blocks, caret, selection and handles
 * are drawn over the page, and what the editor does is handed on to the screen's EditorListener.
 */
public class PDFPageView extends PageView {
    /** The render flags app.tasks2.MultiTaskRunnable 11 reads before a queued page action; nothing here sets them. */
    public static int renderFlags;
    LinkInfo[] links;
    /** The text box being edited, null while a new one is being written. */
    public PDFFreeTextEditView freeTextEditView;
    /** Where the next new text box goes: the last point tapped, in points. */
    private final PointF editPoint = new PointF();

    /** The text editor of the page's own text and images; it works while the page is editable. */
    public final TextEditorHelper editor;
    public boolean editorHidden;
    public boolean editorFrozen;
    public boolean editorShown;
    public boolean editorFocused;
    /** Whether the caret's menu is open (a tap on the caret's handle opens and closes it). */
    public boolean handleMenuShown;
    private boolean editable;
    private EditorView editorView;
    private final Paint editPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Hears the page's text editor (the screen's listener keeps no other state of it). */
    public interface EditListener {
    }

    public PDFPageView(Context context, ZjPDFCore core) {
        super(context, core);
        editor = new TextEditorHelper(this, this);
        editor.textEditingEnabled = true;
        addView(newOverlay(context));
    }

    /** The page's overlay: selections, the stroke being drawn and the popups over them. */
    private PageOverlayView newOverlay(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint highlight = new Paint();
        highlight.setColor(context.getColor(elvibex.office.viewer.filereader.R.color.annot_selection));
        return new PageOverlayView(this, context, stroke, Math.round(2 * dp), highlight, Math.round(8 * dp), Math.round(8 * dp),
                Math.round(2 * dp), new Paint(Paint.ANTI_ALIAS_FLAG), Math.round(4 * dp), Math.round(6 * dp), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    private PageOverlayView overlay() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PageOverlayView) return (PageOverlayView) getChildAt(i);
        }
        return null;
    }

    @Override
    public void setPage(int index, android.graphics.PointF pageSize) {
        if (index != pageNumber) {
            links = null;
            if (hasSelection()) clearSelection();
            textChars = null;
            itemSelectBox = null;
            selectedAnnotation = null;
        }
        super.setPage(index, pageSize);
        syncFreeTexts();
        if (index != editor.pageIndex) {
            editor.clearPending(false);
            editor.resetAll();
            editor.pageIndex = index;
            if (editable) editor.setCore(core);
        }
    }

    // --- the text editor ---

    /** Turns the text editor of the page on (its blocks and images are read) or off. */
    public void setEditable(boolean on) {
        if (editable == on) return;
        editable = on;
        if (on) {
            editor.pageIndex = pageNumber;
            editor.setCore(core);
        } else {
            editor.clearPending(false);
            editor.resetAll();
            editor.core = null;
            if (editorView != null) editorView.hideInput();
        }
        invalidate();
    }

    /**
     * True while the page's text is being edited (a block picked, typed in or selected in): then the editor takes
     * only taps on its blocks and caret; otherwise a tap may pick an image or leave the block. The editor is on while isEditorOn.
     */
    public boolean isEditable() {
        return editable && editor.state != app.editor.EditMode.NONE && editor.state != app.editor.EditMode.ADJUST_IMAGE;
    }

    public boolean isEditorOn() {
        return editable;
    }

    /** True when only text is edited (images can't be picked); the edit tool edits both. */
    public boolean isTextEditMode() {
        return false;
    }

    /** The keyboard's input of the editor, a child of the page at the caret. */
    public EditorView getEditorView() {
        if (editorView == null && editable) {
            editorView = new EditorView(getContext(), editor);
            if (getParent() instanceof PDFReaderView) editorView.listener = (PDFReaderView) getParent();
            addView(editorView);
        }
        return editorView;
    }

    /** The caret is shown and the keyboard types into the block. */
    public void showEditorCursor() {
        EditorView input = getEditorView();
        if (input == null) return;
        input.editing = true;
        input.showInput();
    }

    public void updateEditorView() {
        showEditorCursor();
    }

    private EditorListener listener() {
        Context context = getContext();
        return context instanceof PDFPreviewActivity ? ((PDFPreviewActivity) context).getEditorListener() : null;
    }

    /** Runs on the main thread, now when already there. */
    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run(); else post(action);
    }

    /** The page's content was edited: it is drawn again and the screen hears of it. */
    public void onPageEdited() {
        onMain(() -> {
            redraw();
            EditorListener l = listener();
            if (l != null) l.onRefresh();
        });
    }

    public void redrawPage() {
        redraw();
        invalidate();
    }

    public void updateRender(boolean full) {
        if (full) redraw();
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void refreshPage() {
        invalidate();
    }

    public void refreshOverlay() {
        invalidate();
    }

    public void refreshEditorOverlay() {
        invalidate();
    }

    public void refreshSelectionState() {
        invalidate();
    }

    public void refreshEditor() {
        invalidate();
    }

    public void onImageResized() {
        invalidate();
    }

    public void onImageDeleted() {
        onPageEdited();
    }

    /** The block, image or nothing (-1) the editor works on now; the reader keeps whose editor has the focus. */
    public void submitEditRequest(PageEditRequest request) {
        if (!(getParent() instanceof PDFReaderView)) return;
        PDFReaderView reader = (PDFReaderView) getParent();
        if (request.page >= 0) reader.selectionOwner = editor;
        else if (reader.selectionOwner == editor) reader.selectionOwner = null;
    }

    /** Scrolls the rect (points) into view. */
    public void revealEditRect(RectF rect) {
        if (rect != null && !rect.isEmpty() && getParent() instanceof PDFReaderView) {
            ((PDFReaderView) getParent()).scrollToPageRect(pageNumber, rect);
        }
    }

    public void setFocusEnabled(boolean quick) {
        showEditorCursor();
    }

    public void hideFocus() {
        invalidate();
    }

    public void highlightBlock(int kind, RectF rect) {
        invalidate();
    }

    public void highlightRect(RectF rect) {
        invalidate();
    }

    public void clearHighlight() {
        invalidate();
    }

    /** The date stamp being edited; none until the date stamps come in. */
    public PDFFreeTextEditView getSelectedDateFreeText() {
        return null;
    }

    public void onBlockSwitched() {
        if (editorView != null) editorView.editing = false;
    }

    /** A block that can't be edited was tapped. */
    public void onBlockNotEditable() {
        EditorListener l = listener();
        if (l != null) l.onCancelEdit();
    }

    public void notifyModeChanged(app.editor.EditMode mode) {
        if (mode != app.editor.EditMode.EDIT_TEXT && mode != app.editor.EditMode.SELECT_TEXT && editorView != null) {
            editorView.editing = false;
            editorView.hideInput();
        }
        EditorListener l = listener();
        if (l != null) l.onModeChanged(mode);
    }

    public void showSelectInfo(BlockSelection selection, ZjPDFCore.SelectInfo info) {
        EditorListener l = listener();
        if (l != null) l.onBlockSelected(selection, info);
    }

    public void showFontInfo(BlockSelection selection, ZjPDFCore.FontInfo info) {
        EditorListener l = listener();
        if (l != null) l.onFontApplied(selection, info);
    }

    /** From the editor's AlignBlockTask: the block was aligned (its alignment), and the screen shows it. */
    @Override
    public void setTextAlignment(int align) {
        EditorListener l = editor != null ? listener() : null;
        BlockEntity block = editor != null ? editor.activeBlock : null;
        if (l != null) l.onBlockMoved(align, block != null ? block.rectF : null);
    }

    /** From an editor task: a block was moved. */
    public void onBlockMoved() {
        onMain(() -> {
            BlockEntity block = editor.activeBlock;
            EditorListener l = listener();
            if (l != null && block != null) l.onBoundsChanged(block.rectF);
        });
    }

    /** From an editor task: the block of the page was deleted. */
    public void removeBlockView(int page) {
        onMain(() -> {
            EditorListener l = listener();
            if (l != null) l.onDeleteSelected();
        });
    }

    /**
     * A drag the editor took at its touch-down (the reader's coordinates): it moves the caret's handle,
     * a selection end, the active block or one of its corners, or the active image or one of its handles.
     */
    public void onEditorDrag(MotionEvent event) {
        DragState drag = DragState.Holder.INSTANCE;
        if (drag.startX < 0f) {
            drag.startX = event.getX();
            drag.startY = event.getY();
        }
        drag.lastX = event.getX();
        drag.lastY = event.getY();
        float s = getEditorScale();
        float dx = (drag.lastX - drag.startX) / s;
        float dy = (drag.lastY - drag.startY) / s;
        TextEditorHelper h = editor;
        if (h.draggingText) {
            h.dragAnchorRect.set(h.editRect);
            h.dragAnchorRect.offset(dx, dy);
        } else if (h.draggingStartHandle) {
            h.selectionStartRect.set(h.selectStartRect);
            h.selectionStartRect.offset(dx, dy);
        } else if (h.draggingEndHandle) {
            h.selectionEndRect.set(h.selectEndRect);
            h.selectionEndRect.offset(dx, dy);
        } else if (h.draggingBlock && h.activeBlock != null) {
            RectF r = new RectF(h.activeBlock.rectF);
            if (h.draggingTopLeft || h.draggingBottomLeft) r.left += dx;
            if (h.draggingTopRight || h.draggingBottomRight) r.right += dx;
            if (h.draggingTopLeft || h.draggingTopRight) r.top += dy;
            if (h.draggingBottomLeft || h.draggingBottomRight) r.bottom += dy;
            if (!h.draggingTopLeft && !h.draggingTopRight && !h.draggingBottomLeft && !h.draggingBottomRight) r.offset(dx, dy);
            r.sort();
            h.moveStartRect.set(r);
        } else {
            BlockResizer resizer = BlockResizer.InstanceHolder.INSTANCE;
            ImageBlockEntity image = h.activeImage;
            if (resizer.fixed && image != null) {
                // a side handle moves that side, a corner resizes keeping the ratio, the image itself moves
                resizer.updateBounds(dx, dy, image.rectF, 8f, 0f, 0f, 0f);
            }
        }
        invalidate();
    }

    /** The editor's blocks, images, caret, selection and handles over the page. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!editable) return;
        TextEditorHelper h = editor;
        float s = getEditorScale();
        Paint p = editPaint;
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(Math.max(1f, s * 0.5f));
        java.util.List<BlockEntity> blocks = h.textBlocks;
        if (blocks != null) {
            p.setColor(0x552F80ED);
            for (BlockEntity b : blocks) if (b.locked || !isEditable()) drawRect(canvas, b.rectF, s, p);
        }
        java.util.List<ImageBlockEntity> images = h.images;
        if (images != null) {
            p.setColor(0x5527AE60);
            for (ImageBlockEntity i : images) drawRect(canvas, i.rectF, s, p);
        }
        p.setColor(0xFF2F80ED);
        BlockEntity active = h.activeBlock;
        if (active != null) {
            RectF moving = h.draggingBlock && !h.moveStartRect.isEmpty() ? h.moveStartRect : active.rectF;
            drawRect(canvas, moving, s, p);
            if (h.state == app.editor.EditMode.ADJUST_TEXT_BLOCK && !active.empty) {
                for (RectF c : new RectF[]{h.topLeftHandleRect, h.topRightHandleRect, h.bottomLeftHandleRect, h.bottomRightHandleRect}) {
                    drawRect(canvas, c, s, p);
                }
            }
        }
        ImageBlockEntity image = h.activeImage;
        if (image != null) {
            BlockResizer resizer = BlockResizer.InstanceHolder.INSTANCE;
            drawRect(canvas, resizer.fixed && !resizer.dragRect.isEmpty() ? resizer.dragRect : image.rectF, s, p);
        }
        p.setStyle(Paint.Style.FILL);
        if (h.state == app.editor.EditMode.SELECT_TEXT) {
            p.setColor(0x552F80ED);
            for (RectF r : h.selectedRects) drawRect(canvas, r, s, p);
            p.setColor(0xFF2F80ED);
            canvas.drawRect(h.startHandleRect, p);
            canvas.drawRect(h.endHandleRect, p);
        }
        if (h.state == app.editor.EditMode.EDIT_TEXT && !h.editRect.isEmpty()) {
            p.setColor(0xFF2F80ED);
            drawRect(canvas, h.expandedRect, s, p);
            drawRect(canvas, h.editorBelowRect, s, p);
        }
    }

    private static void drawRect(Canvas canvas, RectF r, float s, Paint p) {
        if (r != null && !r.isEmpty()) canvas.drawRect(r.left * s, r.top * s, r.right * s, r.bottom * s, p);
    }

    /** View pixels per point, for the editor. */
    public float getEditorScale() {
        return getScale();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshSignatures();
    }

    /** The reader's signatures of this page in the page's layer (above its text boxes), each at its place kept. */
    public void refreshSignatures() {
        ViewGroup layer = getSignatureLayout();
        List<View> views = getParent() instanceof PDFReaderView ? ((PDFReaderView) getParent()).pageSignatureViews.get(pageNumber) : null;
        if (views != null) {
            for (View v : views) {
                if (v.getParent() == layer) continue;
                if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
                layer.addView(v);
            }
        }
        layer.bringToFront();
        ((SignatureLayout) layer).applySavedLocations();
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
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof PDFFreeTextEditView) removeViewAt(i);
        }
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

    /** Another version's stroke state, as `app/rate/MultiClickListener` 8 clears it; this page draws from pathPoints. */
    public EditHelper editHelper;
    public android.graphics.Path currentPath;

    public interface EditHelper {
        void reset();
    }
    /** The shape being drawn (SQUARE, CIRCLE, LINE), null for a stroke; a line with activeArrow is an arrow. */
    public Annotation.AnnotationType activeAnnotation;
    public boolean activeArrow;
    public final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Another version's shape editing (`app/click/ActionClickListener` 8 thins its selected shape); none here. */
    public shape.ShapeEditor shapeEditor;

    /** The pen draws thicker or thinner by delta (not below 1). */
    public void adjustStrokeWidth(float delta) {
        penPaint.setStrokeWidth(Math.max(1f, penPaint.getStrokeWidth() + delta));
        invalidateEdit();
    }

    public void refreshShapes() {
        invalidateEdit();
    }

    public void invalidateEdit() {
        PageOverlayView overlay = overlay();
        if (overlay != null) overlay.invalidate();
        invalidate();
    }

    /** The annotate tools of the editor the page is in, or null. */
    public AnnotationController getAnnotController() {
        if (getParent() instanceof PDFReaderView) annotController = ((PDFReaderView) getParent()).annotController;
        return annotController;
    }

    /** Reads the page's annotations again (and its ink, the first time); drawn again when changed is given. */
    public void refreshAnnotation(Annotation changed) {
        if (pageNumber < 0 || core == null) return;
        annotation = core.getAnnotations(pageNumber);
        AnnotationController controller = getAnnotController();
        PageInkStore store = controller != null ? controller.inkStore() : null;
        if (store != null) store.load(pageNumber, annotation);
        if (changed != null) redraw();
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

    // --- a selection of the page's text for highlight, underline and strikeout, and a selected annotation ---

    public AnnotationController annotController;
    /** How the selection is used (null: no selection), its lines' boxes and their characters, and its box. */
    public EditMode editMode;
    public final LinkedHashMap<HighlightRect, ArrayList<TextChar>> highlightMap = new LinkedHashMap<>();
    public RectF annotRect;
    private TextChar[] textChars;
    private int wordStart = -1;
    private int wordEnd = -1;
    private int selectionStart = -1;
    private int selectionEnd = -1;
    /** The annotation tapped (its box framed, with a popup to delete it), and its kind. */
    public RectF itemSelectBox;
    public Annotation.AnnotationType annotType;
    public Annotation selectedAnnotation;

    /** Selects the word at the view point (x, y); false when there is no text there. */
    public boolean selectWordAt(float x, float y) {
        int i = charAt(x / getScale(), y / getScale());
        if (i < 0 || Character.isWhitespace(textChars[i].c)) return false;
        int a = i;
        int b = i;
        while (a > 0 && inWord(a - 1, i)) a--;
        while (b < textChars.length - 1 && inWord(b + 1, i)) b++;
        wordStart = selectionStart = a;
        wordEnd = selectionEnd = b;
        editMode = EditMode.Annot_Before_Select;
        updateSelection();
        return true;
    }

    /** The selection runs from the word first selected to the character at the view point (x, y). */
    public void extendSelectionTo(float x, float y) {
        int i = charAt(x / getScale(), y / getScale());
        if (i < 0 || wordStart < 0) return;
        selectionStart = Math.min(i, wordStart);
        selectionEnd = Math.max(i, wordEnd);
        updateSelection();
    }

    public boolean hasSelection() {
        return selectionStart >= 0;
    }

    /** The selected text, or null. */
    public String getSelectedText() {
        if (selectionStart < 0) return null;
        StringBuilder text = new StringBuilder();
        for (int i = selectionStart; i <= selectionEnd; i++) {
            if (i > selectionStart && textChars[i].line != textChars[i - 1].line) text.append('\n');
            text.append(textChars[i].c);
        }
        return text.toString();
    }

    /** Four corners of each selected line, for a text markup. */
    public PointF[] getSelectionQuads() {
        ArrayList<PointF> quads = new ArrayList<>();
        for (HighlightRect r : highlightMap.keySet()) {
            quads.add(new PointF(r.left, r.top));
            quads.add(new PointF(r.right, r.top));
            quads.add(new PointF(r.left, r.bottom));
            quads.add(new PointF(r.right, r.bottom));
        }
        return quads.toArray(new PointF[0]);
    }

    /** Nothing is selected any more. */
    public void clearSelection() {
        wordStart = wordEnd = selectionStart = selectionEnd = -1;
        highlightMap.clear();
        annotRect = null;
        editMode = null;
        dismissEditPopup();
        invalidateEdit();
    }

    private void updateSelection() {
        highlightMap.clear();
        annotRect = null;
        HighlightRect line = null;
        ArrayList<TextChar> chars = null;
        for (int i = selectionStart; i <= selectionEnd + 1; i++) {
            TextChar c = i <= selectionEnd ? textChars[i] : null;
            if (line != null && (c == null || c.line != textChars[i - 1].line)) {
                highlightMap.put(line, chars);
                if (annotRect == null) annotRect = new RectF(line); else annotRect.union(line);
                line = null;
            }
            if (c == null) break;
            if (line == null) {
                line = new HighlightRect();
                line.set(c);
                chars = new ArrayList<>();
            }
            line.union(c);
            chars.add(c);
        }
        invalidateEdit();
    }

    private boolean inWord(int i, int from) {
        return !Character.isWhitespace(textChars[i].c) && textChars[i].line == textChars[from].line;
    }

    /** The character at the page point, or the nearest within a few points; -1 when none. */
    private int charAt(float x, float y) {
        chars();
        int best = -1;
        float bestDistance = NEAR;
        for (int i = 0; i < textChars.length; i++) {
            TextChar c = textChars[i];
            float dx = x < c.left ? c.left - x : Math.max(0, x - c.right);
            float dy = y < c.top ? c.top - y : Math.max(0, y - c.bottom);
            float d = dx + dy;
            if (d < bestDistance || d == 0 && best >= 0 && Character.isWhitespace(textChars[best].c)) {
                best = i;
                bestDistance = d;
            }
        }
        return best;
    }

    private static final float NEAR = 6f;

    /** The page's characters, read once. */
    private TextChar[] chars() {
        if (textChars == null) textChars = pageNumber >= 0 && core != null ? core.getPageChars(pageNumber) : new TextChar[0];
        return textChars;
    }

    /** Selects the annotation at the view point (x, y) that the editor can take off; false when there is none. */
    public boolean selectAnnotationAt(float x, float y) {
        refreshAnnotation(null);
        float px = x / getScale();
        float py = y / getScale();
        for (int i = annotation.length - 1; i >= 0; i--) {
            Annotation a = annotation[i];
            if (a.type != Annotation.AnnotationType.UNKNOWN && !a.isRemoved() && a.contains(px, py)) {
                selectedAnnotation = a;
                annotType = a.type;
                itemSelectBox = new RectF(a);
                invalidateEdit();
                return true;
            }
        }
        return false;
    }

    /** The selected annotation's action was taken: it is no longer selected. */
    public void finishAnnotAction() {
        selectedAnnotation = null;
        annotType = null;
        itemSelectBox = null;
        invalidateEdit();
    }

    // --- the popups the overlay (PageOverlayView) shows over a selection, and what it keeps between frames ---

    /** The popup over the text selection and over the selected annotation, and their views. */
    public PopupWindow annotPopup;
    public View annotPopupView;
    public PopupWindow annotInfoPopup;
    public View annotInfoPopupView;
    /** The box a popup was built for, and the orientation it was built in. */
    public final RectF popupRect = new RectF();
    public int lastOrientation;
    /** The reader's width in portrait and in landscape once seen, and the ratio of the one shown to the other. */
    public int portraitWidth;
    public int landscapeWidth;
    public float aspectRatio = 1f;
    /** The selection can't change (the annotate tools hold it). */
    public boolean selectionLocked;
    public boolean hideSelection;

    private static void dismiss(PopupWindow popup) {
        if (popup != null && popup.isShowing()) popup.dismiss();
    }

    public void dismissEditPopup() {
        PopupWindow popup = annotPopup;
        annotPopup = null;
        dismiss(popup);
    }

    public void dismissAnnotPopup() {
        PopupWindow popup = annotInfoPopup;
        annotInfoPopup = null;
        dismiss(popup);
    }

    // --- the fill popup (a form's text being filled in): shown while its type is not 0 ---

    public int fillPopLayoutType;
    public int datePopLayoutType;
    public RectF fillPopAnchorRect;
    public PopupWindow fillPopup;
    public View fillPopupView;
    public int fillPopupWidth;
    public int fillPopupLeft;
    public int fillPopupX;
    public int fillPopupY;
    /** The popup's undo and redo keep their look when disabled. */
    public boolean alphaLocked;
    /** What the page was last drawn for; the popup's clear draws it again. */
    public int renderState;

    public int getFillPopLayoutType() {
        return fillPopLayoutType;
    }

    public int getDatePopLayoutType() {
        return datePopLayoutType;
    }

    public RectF getFillPopAnchorRect() {
        return fillPopAnchorRect;
    }

    public void dismissFillPopup() {
        PopupWindow popup = fillPopup;
        fillPopup = null;
        dismiss(popup);
    }

    /** The text box being filled is done. */
    public void applyEdit() {
        selectFreeText(null);
        fillPopLayoutType = 0;
        invalidateEdit();
    }

    /** The text box being filled goes. */
    public void deleteSelectedText() {
        if (freeTextEditView != null) deleteAnnotation(freeTextEditView.getBox().id);
        fillPopLayoutType = 0;
        invalidateEdit();
    }

    /** All the page's text is selected. */
    public void selectAllText() {
        if (chars().length == 0) return;
        wordStart = selectionStart = 0;
        wordEnd = selectionEnd = textChars.length - 1;
        editMode = EditMode.Annot_Before_Select;
        updateSelection();
    }

    public boolean canUndo() {
        return getParent() instanceof PDFReaderView && ((PDFReaderView) getParent()).canUndo();
    }

    public boolean canRedo() {
        return getParent() instanceof PDFReaderView && ((PDFReaderView) getParent()).canRedo();
    }

    public void undo() {
        if (getParent() instanceof PDFReaderView) ((PDFReaderView) getParent()).undo();
    }

    public void redo() {
        if (getParent() instanceof PDFReaderView) ((PDFReaderView) getParent()).redo();
    }

    // --- the text editor's popups over its selection, caret, block and image (the overlay shows them) ---

    public PopupWindow textPopup;
    public View textPopupView;
    public int textPopupX;
    public int textPopupY;
    public PopupWindow imagePopup;
    public View imagePopupView;
    public int imagePopupX;
    public int imagePopupY;

    public boolean hasTextSelection() {
        return isEditable() && editor.state == app.editor.EditMode.SELECT_TEXT && !editor.selectedRects.isEmpty();
    }

    /** The caret's menu is open. */
    public boolean hasCursor() {
        return isEditable() && editor.state == app.editor.EditMode.EDIT_TEXT && handleMenuShown;
    }

    /** A text block is picked to be moved or sized. */
    public boolean hasAnnotSelection() {
        return isEditable() && editor.state == app.editor.EditMode.ADJUST_TEXT_BLOCK && editor.activeBlock != null;
    }

    public RectF getSelectTextBlockRectF() {
        app.editor.BlockEntity block = editor.activeBlock;
        return block != null ? block.rectF : null;
    }

    public boolean canEditCursor() {
        return editor.canEdit();
    }

    public RectF getCursorRect() {
        return editor.getEditRect();
    }

    public boolean canCopy() {
        return hasTextSelection();
    }

    public boolean canCut() {
        return hasTextSelection() && editor.canEdit();
    }

    public boolean hasImageSelection() {
        return editable && editor.state == app.editor.EditMode.ADJUST_IMAGE && editor.activeImage != null;
    }

    public RectF getSelectImageBlockRectF() {
        app.editor.ImageBlockEntity image = editor.activeImage;
        return image != null ? image.rectF : null;
    }

    public void dismissTextPopup() {
        PopupWindow popup = textPopup;
        textPopup = null;
        dismiss(popup);
    }

    public void dismissImagePopup() {
        PopupWindow popup = imagePopup;
        imagePopup = null;
        dismiss(popup);
    }

    /** The selection's characters a line at a time: each visited, then begin and end for the line. */
    public void visitTextChars(TextCharVisitor visitor, boolean all) {
        for (ArrayList<TextChar> line : highlightMap.values()) {
            for (TextChar c : line) visitor.visit(c);
            visitor.begin();
            visitor.end();
        }
    }
}
