/*
 * Tracks one page's text and image editing: which text block or image is active, where the caret,
 * selection handles and resize handles sit, and which EditMode the page is in. The touch methods
 * (onTouchDown, onSingleTap, onTouchUp) read MotionEvents, update these rectangles and the mode,
 * and queue engine work with enqueueTask, which hands TimedTask objects to core.notifyTask. Each
 * queued task first checks that the page, the mode and the active block still match what it
 * captured, then calls the engine and posts its results back through mainHandler. Geometry is kept
 * in page units and turned into view pixels by multiplying by the editor scale. Touches go the
 * other way: subtract the view's left and top, then divide by that scale.
 */
package app.editor;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.async.ValueUpdate;
import app.async.DispatchRunnable;
import app.async.SwitchRunnable;
import app.callback.ActionRunnable;
import app.dispatch.DispatchTask;
import app.dispatch.ViewUpdateTask;
import app.ui.handlers.PostDelay;
import app.util.ActivityViewRemover;
import blocks.BlockListUpdate;
import common.ActiveFontUpdate;
import app.util.ListUtils;
import cursor.SelectionMove;
import app.fonts.BlockSelectionUpdate;
import app.fonts.FontInfoUpdate;
import app.fonts.FontSelectionUpdate;
import pages.PageKey;
import reader.PageLongPressListener;
import reader.RelocationOffsetConfig;
import refresh.PageRefresh;
import relocation.OffsetProvider;
import selection.SelectInfoUpdate;
import threads.MainThreadChecker;

import com.applovin.impl.C1_2;
import com.applovin.impl.R1_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lib.pdfeditor.Annotation;
import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.PDFReaderView;
import lib.pdfeditor.PageEditRequest;
import lib.pdfeditor.PageView;
import lib.pdfeditor.ZjPDFCore;
import lib.zj.text.PDFFreeTextEditView;
import lib.zj.text.editor.EditorView;
import elvibex.office.viewer.filereader.R;

/**
 * One instance serves one PDFPageView. pageIndex stays -1 until a page is assigned, and setCore
 * only queues block and image loading once pageIndex is 0 or more.
 */
public final class TextEditorHelper {
    /**
     * Set by onTouchDown only in EDIT_TEXT, when the touch lands in dragHandleRect. onTouchUp
     * clears it and places the caret at the centre of dragAnchorRect. This flag and the other
     * seven drag flags are all reset at the start of each touch.
     */
    public boolean draggingText;
    /**
     * onSingleTap ignores any tap that comes less than 600 ms after this elapsedRealtime value.
     */
    public long lastTouchTime;
    public boolean draggingStartHandle;
    public boolean draggingEndHandle;
    /**
     * Set when layoutStartHandle had to draw the start handle below the text, because drawing it
     * above would have gone past the view's top. clearSelection resets it.
     */
    public boolean topOverflow;
    /**
     * Set when layoutEndHandle had to draw the end handle above the text, because drawing it below
     * would have gone past the view's height. clearSelection resets it.
     */
    public boolean bottomOverflow;
    /**
     * Volatile because queued tasks read it. They compare it by identity with the block they
     * captured and drop their work when a different block has become active.
     */
    public volatile BlockEntity activeBlock;
    public volatile ImageBlockEntity activeImage;
    /**
     * Compared by identity in applyBlockStyleChange. A style change runs only while this is still
     * the same SelectInfo object the change was made for.
     */
    public volatile ZjPDFCore.SelectInfo adjustSelectInfo;
    /**
     * Compared by identity in applyStyleChange, and required non-null by moveSelectionHandles,
     * whose minSize sets how far the handle points are nudged.
     */
    public volatile ZjPDFCore.SelectInfo editSelectInfo;
    public ZjPDFCore core;
    public long lastBlockMoveTime;
    public boolean draggingBlock;
    public boolean touchConsumed;
    public boolean pendingRedraw;
    /**
     * onSingleTap activates a hit text block only while this is true and the block is not
     * readOnly. Otherwise it calls onBlockNotEditable on the secondary view.
     */
    public volatile boolean textEditingEnabled;
    /** Whether the page can be edited, as the engine said when its blocks were read. */
    public volatile boolean multiSelect;
    public boolean draggingTopLeft;
    public boolean draggingTopRight;
    /**
     * setEditorFont applies a font only when the FontInfo passed in is this exact object when its
     * task runs.
     */
    public volatile ZjPDFCore.FontInfo activeFont;
    public boolean draggingBottomLeft;
    public boolean draggingBottomRight;
    public PDFPageView.EditListener editListener;
    public PDFPreviewActivity.PreviewListener previewListener;
    /**
     * Every result computed by a queued task reaches the UI through this main-looper Handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile EditMode state;
    /**
     * A chained assignment: state becomes NONE first, then previousState takes that value, so both
     * start as NONE.
     */
    public volatile EditMode previousState = state = EditMode.NONE;
    /**
     * -1 means no page yet. isValidPage also rejects it, so tasks captured with -1 do nothing.
     */
    public volatile int pageIndex = -1;
    public final Path path = new Path();
    /**
     * Caret rectangle in page units, built by computeEditRect. It is handleWidth pixels wide once
     * scaled and as tall as the engine's character box. resetEditRects empties it.
     */
    public final RectF editRect = new RectF();
    /**
     * onTouchUp takes the centre of this rectangle as the point where the caret is placed after a
     * caret-handle drag.
     */
    public final RectF dragAnchorRect = new RectF();
    public final RectF tempRect = new RectF();
    /**
     * Area just below the caret, in page units: cornerRadius on each side of the caret's centre,
     * starting handleStem below it and editHandleOffset tall.
     */
    public final RectF editorBelowRect = new RectF();
    public final RectF moveRect = new RectF();
    // draggable anchor below the cursor
    public final RectF dragHandleRect = new RectF();
    /**
     * Shared scratch target for every scroll request. It is filled from the caret, the selection
     * end or the block, then clamped by clampRect before being handed to the reader view.
     */
    public final RectF scrollTargetRect = new RectF();
    /**
     * Copy of editRect, shrunk and shifted by expandEditRect when the active block is empty. The
     * caret handle geometry is laid out from this rectangle, not from editRect.
     */
    public final RectF expandedRect = new RectF();
    /**
     * Scratch rectangles rebuilt on every isTouchOnBlockHandle call: one is the caret widened
     * sideways, the other is the handle area below it.
     */
    public final RectF hitRect = new RectF();
    public final RectF handleHitRect = new RectF();
    /**
     * Line rectangles of the current selection, in page units. onTouchUp fills it with the reused
     * entries of lineRectCopies.
     */
    public final ArrayList<RectF> selectedRects = new ArrayList<>();
    /**
     * The drawn start handle and its larger touch area, in view pixels. onTouchDown therefore
     * tests them against raw event coordinates, without dividing by the editor scale.
     */
    public final RectF startHandleRect = new RectF();
    /**
     * The drawn end handle and its larger touch area, in view pixels, laid out by layoutEndHandle.
     */
    public final RectF endHandleRect = new RectF();
    public final RectF startHandleTouchRect = new RectF();
    public final RectF endHandleTouchRect = new RectF();
    /**
     * Bit 0 marks right-to-left text: it flips which edge each selection handle sits on.
     * clearSelection resets the value to 0.
     */
    public int selectionFlags = 0;
    /**
     * -2 while there is no caret. Otherwise it holds the bidi value of the last DotInfo.
     * expandEditRect reads bit 0, which is clear for -2.
     */
    public int textDirection = -2;
    /**
     * Character rectangles at the committed selection start and end, in page units.
     * applySelectionToCore sends their centres to the engine.
     */
    public final RectF selectStartRect = new RectF();
    public final RectF selectEndRect = new RectF();
    /**
     * Working copies of the selection ends, used while a handle is dragged. onTouchDown copies
     * them from selectStartRect and selectEndRect, and onTouchUp turns them into zero-width edges.
     */
    public final RectF selectionStartRect = new RectF();
    public final RectF selectionEndRect = new RectF();
    /**
     * Volatile and nullable: resetAll sets it to null, so every reader checks for null before
     * iterating.
     */
    public volatile ArrayList<BlockEntity> textBlocks = new ArrayList<>();
    /** Takes the copied text (app.callback.TaskRunnable 9 hands it over): it goes to the clipboard. */
    public final CopyListener copyListener = (text, notify) -> copyText(text);

    public interface CopyListener {
        void onCopy(String text, boolean notify);
    }

    /**
     * Does nothing when no ClipboardManager is available. Otherwise the text replaces the primary
     * clip under the label "text".
     */
    private void copyText(String text) {
        ClipboardManager clipboard = pageView.getContext().getSystemService(ClipboardManager.class);
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** A page action queued until the text blocks are in (app.tasks2.MultiTaskRunnable 11 runs it); nothing here queues one. */
    public lib.pdfeditor.PendingPageAction pendingAction;
    /**
     * Scratch list reused by onSingleTap to collect the text blocks under a tap. It is cleared
     * before each use.
     */
    public final ArrayList<BlockEntity> hitBlocks = new ArrayList<>();
    /**
     * Nullable like textBlocks: resetAll sets it to null.
     */
    public volatile ArrayList<ImageBlockEntity> images = new ArrayList<>();
    /**
     * Page and block index of a block whose deletion should not be recorded as an undoable action.
     * When the block being deleted matches both values, they are reset to -1 and the record step
     * is skipped.
     */
    public volatile int undoPage = -1;
    public volatile int undoBlockIndex = -1;
    /**
     * Where the last block drag ended, in page units. NaN until then, and onTouchDown skips its
     * quick re-grab check while it is NaN.
     */
    public float touchDownX = Float.NaN;
    public float touchDownY = Float.NaN;
    /**
     * Target rectangle of a block move or resize. onTouchUp moves the block by the offset between
     * its left/top and the block's current left/top, or sends the whole rectangle as the new size.
     */
    public final RectF moveStartRect = new RectF();
    public final RectF cursorDragRect = new RectF();
    /**
     * Corner hit areas of the active block in page units, rebuilt by layoutBlockHandles and
     * emptied by clearActiveBlock.
     */
    public final RectF topLeftHandleRect = new RectF();
    public final RectF topRightHandleRect = new RectF();
    public final RectF bottomLeftHandleRect = new RectF();
    public final RectF bottomRightHandleRect = new RectF();
    /**
     * Line rectangles of the active block. lineRectCopies must have at least as many entries,
     * because onTouchUp copies line i into copy i, so selectedRects never holds the source
     * rectangles themselves.
     */
    public final ArrayList<RectF> lineRects = new ArrayList<>();
    public final ArrayList<RectF> lineRectCopies = new ArrayList<>();
    /**
     * Scratch rectangles for ensureCursorVisible: the reader's visible area and this page's
     * bounds, in pixels.
     */
    public final RectF parentBoundsRect = new RectF();
    public final RectF viewRect = new RectF();
    public final PDFPageView pageView;
    /**
     * May be null, and every use checks for that. It receives highlights, focus changes and mode
     * notices.
     */
    public final PDFPageView secondaryPageView;
    /** Another version's preview of the text being added, cleared when none was made (`app/dispatch/DispatchTask` 19); nothing here sets it. */
    public Object textPreview;
    public final int handleWidth;
    public final float cornerRadius;
    public final float handleGap;
    public final float dotSize;
    public final float editHandleOffset;
    public final float handleStem;
    public final int cornerHandleSize;
    public final int moveSlopPx;

    /**
     * Reads the pixel sizes once, so later configuration changes need a new instance.
     * editHandleOffset is 2r + (d/2 − (r − √(r² − (d/2)²))), with r = cornerRadius and d =
     * dotSize. Example: r 10, d 12 gives √(100 − 36) = 8, then 6 − 2 = 4, for a total of 24. If
     * d/2 is larger than r, the square root is NaN.
     */
    public TextEditorHelper(PDFPageView view, PDFPageView secondaryView) {
        pageView = view;
        secondaryPageView = secondaryView;
        int orientation = view.getContext().getResources().getConfiguration().orientation;
        Context context = view.getContext();
        handleWidth = context.getResources().getDimensionPixelSize(R.dimen.text_edit_cursor_width);
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.dialog_fit_margin);
        handleGap = context.getResources().getDimensionPixelSize(R.dimen.text_edit_handle_size);
        dotSize = context.getResources().getDimensionPixelSize(R.dimen.text_edit_handle_size);
        float radius = cornerRadius;
        editHandleOffset = cornerRadius * 2.0F
                + (dotSize / 2.0F - (radius - (float) Math.sqrt(Math.pow(radius, 2.0) - Math.pow(dotSize / 2.0F, 2.0))));
        handleStem = context.getResources().getDimensionPixelSize(R.dimen.text_edit_handle_stem);
        cornerHandleSize = context.getResources().getDimensionPixelSize(R.dimen.text_edit_corner_handle_size);
        moveSlopPx = context.getResources().getDimensionPixelSize(R.dimen.text_edit_move_slop);
        // Static field, so each new instance overwrites it for every other instance.
        EditorDimens.handleStem = context.getResources().getDimensionPixelSize(R.dimen.text_edit_handle_stem);
    }

    /**
     * An editor task handed to the main thread with its helper: the tasks' updates reach the helper
     * through it, as owner or helper.
     */
    public abstract static class ControllerRef extends TimedTask {
        /**
         * Both fields always hold the same instance that was passed to the constructor.
         */
        public final TextEditorHelper owner;
        public final TextEditorHelper helper;

        public ControllerRef(TextEditorHelper helper) {
            this.owner = helper;
            this.helper = helper;
        }
    }

    /** From an editor task: the active image is let go on the main thread. */
    public static void clearActiveImage(TextEditorHelper helper) {
        // Posts the instance method, so the image is cleared and the overlay refreshed on the main
        // thread, whatever thread this is called from.
        helper.mainHandler.post(helper::clearActiveImage);
    }

    /**
     * The refresh targets secondaryPageView, which may be null when the PageRefresh runs.
     */
    public static void postPageRefresh(TextEditorHelper helper) {
        Handler handler = helper.mainHandler;
        PDFPageView secondary = helper.secondaryPageView;
        handler.post(new PageRefresh(12, secondary));
    }

    /**
     * Reads the caret from the engine and rebuilds editRect, expandedRect, the area below and the
     * drag handle, turning pixel sizes into page units by dividing by the source scale. Example:
     * cornerRadius 10, scale 2 and caret centre x 100 give a below area of 95..105 and a handle of
     * 92.5..107.5. Returns without change when the engine reports no dot or no box.
     */
    public static void updateCursorFromDot(TextEditorHelper helper) {
        ZjPDFCore.DotInfo info = helper.core.editorGetDotInfo();
        if (info != null && info.box != null) {
            float editorSourceScale = helper.pageView.getEditorSourceScale();
            helper.computeEditRect(info, editorSourceScale);
            helper.expandEditRect();
            RectF below = helper.editorBelowRect;
            RectF expanded = helper.expandedRect;
            float left = expanded.centerX() - helper.cornerRadius / editorSourceScale;
            float top = helper.handleStem / editorSourceScale + expanded.bottom;
            float right = expanded.centerX() + helper.cornerRadius / editorSourceScale;
            below.set(left, top, right, helper.editHandleOffset / editorSourceScale + top);
            RectF handle = helper.dragHandleRect;
            float handleLeft = expanded.centerX() - helper.cornerRadius * 1.5F / editorSourceScale;
            float handleRight = helper.cornerRadius / 2.0F * 3.0F / editorSourceScale + expanded.centerX();
            handle.set(handleLeft, top, handleRight, helper.editHandleOffset * 1.5F / editorSourceScale + top);
            ZjPDFCore.FontInfo fontInfo = helper.core.editorGetFontInfo();
            // Scrolling follows the unexpanded caret, not the expanded one.
            helper.scrollTargetRect.set(helper.editRect);
            helper.mainHandler.post(new FontInfoUpdate(8, helper, fontInfo));
        }
    }

    /**
     * Acts only in EDIT_TEXT or SELECT_TEXT with an active block. The caret geometry is refreshed
     * as in updateCursorFromDot, without touching scrollTargetRect. The block box and block
     * selection are fetched even when there is no caret.
     */
    public static void applyBlockUpdate(TextEditorHelper helper, int page) {
        if (helper.state == EditMode.EDIT_TEXT || helper.state == EditMode.SELECT_TEXT) {
            BlockEntity block = helper.activeBlock;
            if (block != null) {
                ZjPDFCore.DotInfo info = helper.core.editorGetDotInfo();
                if (info != null && info.box != null) {
                    float editorSourceScale = helper.pageView.getEditorSourceScale();
                    helper.computeEditRect(info, editorSourceScale);
                    helper.expandEditRect();
                    RectF below = helper.editorBelowRect;
                    RectF expanded = helper.expandedRect;
                    float left = expanded.centerX() - helper.cornerRadius / editorSourceScale;
                    float top = helper.handleStem / editorSourceScale + expanded.bottom;
                    float right = helper.cornerRadius / editorSourceScale + expanded.centerX();
                    below.set(left, top, right, helper.editHandleOffset / editorSourceScale + top);
                    RectF handle = helper.dragHandleRect;
                    float handleLeft = expanded.centerX() - helper.cornerRadius * 1.5F / editorSourceScale;
                    float handleRight = helper.cornerRadius / 2.0F * 3.0F / editorSourceScale + expanded.centerX();
                    handle.set(handleLeft, top, handleRight, helper.editHandleOffset * 1.5F / editorSourceScale + top);
                    ZjPDFCore.FontInfo fontInfo = helper.core.editorGetFontInfo();
                    helper.mainHandler.post(new ActiveFontUpdate(13, helper, fontInfo));
                }
                // Null when the page is out of range; selectBlock then also returns without a
                // call.
                RectF blockBox = helper.isValidPage(page) ? helper.core.editorGetBlockBox(page, block.index) : null;
                helper.selectBlock(page, block, true);
                helper.mainHandler.post(new DispatchRunnable(5, helper, blockBox, block));
            }
        }
    }

    /**
     * Must run on the main thread. setState comes before clearSelection. Because setState runs
     * revealEditRect with the current editRect, that call sees whatever caret is already present.
     */
    public static void enterEditText(TextEditorHelper helper) {
        MainThreadChecker.check();
        helper.invalidatePage();
        helper.setState(EditMode.EDIT_TEXT);
        helper.clearSelection();
        PDFPageView view = helper.pageView;
        view.editorHidden = true;
        view.editorFrozen = true;
        view.showEditorCursor();
        view.invalidate();
        view.redrawPage();
    }

    /**
     * Returns true only when the engine was asked to delete. Several characters use the N-char
     * call and one uses the single call. A count of 0 or less, or an invalid page, leaves the text
     * unchanged and returns false.
     */
    public static boolean deleteChars(TextEditorHelper helper, int page, int count) {
        if (helper.isValidPage(page)) {
            if (count > 1) {
                helper.core.editorDeleteNChars(page, count);
                return true;
            }
            if (count == 1) {
                helper.core.editorDeleteChar(page);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the selection areas and SelectInfo, then locates the characters just inside the first
     * area's left edge and the last area's right edge. The inset is 10% of minSize, or half the
     * handle width when there is no info. Example: minSize 20 moves each probe 2 units inward.
     * Either located rectangle may be null.
     */
    public static void updateSelectionHandles(TextEditorHelper helper, int page, int blockIndex, BlockSelection selection) {
        RectF[] areas = helper.core.editorGetSelectArea();
        ZjPDFCore.SelectInfo info = helper.core.editorGetSelectInfo();
        Handler handler = helper.mainHandler;
        if (info != null) {
            handler.post(new C1_2(5, helper, info, selection));
        }
        if (areas != null && areas.length > 0 && helper.isValidPage(page)) {
            float startPad = info == null ? helper.selectStartRect.width() / 2.0F : info.minSize * 0.1F;
            float endPad = info == null ? helper.selectEndRect.width() / 2.0F : 0.1F * info.minSize;
            RectF first = areas[0];
            RectF startChar = helper.core.locateCharFromPoint(page, new PointF(first.left + startPad, first.centerY()),
                    blockIndex, true);
            RectF last = areas[areas.length - 1];
            RectF endChar = helper.core.locateCharFromPoint(page, new PointF(last.right - endPad, last.centerY()),
                    blockIndex, true);
            handler.post(new PageLayoutRunnable(helper, areas, startChar, endChar));
        }
    }

    /**
     * Returns 0 when there is no core, no size for the page, or any Throwable from the engine, so
     * callers get a width instead of an error.
     */
    public static float getPageWidth(TextEditorHelper helper, int page) {
        try {
            ZjPDFCore core = helper.core;
            PointF pageSize = core != null ? core.getPageSize(page) : null;
            if (pageSize != null) {
                return pageSize.x;
            }
        } catch (Throwable ignored) {
        }
        return 0.0F;
    }

    /**
     * On an editable page, only blocks whose flag bit 0 is set are built, and they are marked
     * locked. On other pages, every block with a box is built and locked mirrors bit 0. Returns
     * null when the block has no box or fails the flag test.
     */
    public static BlockEntity createTextBlock(TextEditorHelper helper, int page, int blockIndex, float width) {
        RectF box = helper.core.editorGetBlockBox(page, blockIndex);
        if (helper.canEdit()) {
            // only locked blocks are offered while editing is restricted
            if (box != null && (helper.core.editorBlockFlags(page, blockIndex) & 1) == 1) {
                BlockEntity entity = new BlockEntity(blockIndex, box, width, helper.core.editorIsBlockVertical(page, blockIndex),
                        helper.core.editorGetBlockAlignment(page, blockIndex));
                entity.locked = true;
                return entity;
            }
        } else if (box != null) {
            BlockEntity entity = new BlockEntity(blockIndex, box, width, helper.core.editorIsBlockVertical(page, blockIndex),
                    helper.core.editorGetBlockAlignment(page, blockIndex));
            entity.locked = (helper.core.editorBlockFlags(page, blockIndex) & 1) == 1;
            return entity;
        }
        return null;
    }

    /**
     * False for null or an all-zero rectangle. The order check passes when either axis is ordered,
     * so (10, 0, 5, 8) counts as valid because its bottom is not above its top.
     */
    public static boolean isValidRect(RectF rect) {
        if (rect == null) {
            return false;
        }
        float left = rect.left;
        boolean nonZero = !(left == 0.0F && rect.top == 0.0F && rect.right == 0.0F && rect.bottom == 0.0F);
        boolean ordered = rect.right >= left || rect.bottom >= rect.top;
        return nonZero && ordered;
    }

    /**
     * In ADJUST_TEXT_BLOCK, an ActionRunnable is posted 100 ms later and the call then falls
     * through to focusBlockAt. Any mode other than EDIT_TEXT or SELECT_TEXT goes to focusBlockAt
     * with (-1, -1), which puts the caret after the last character. Text modes scroll to the caret
     * or the selection end and reset the editor view.
     */
    public final void focusEditor(boolean quick) {
        EditorView editorView = pageView.getEditorView();
        if (editorView == null) {
            return;
        }
        if (state == EditMode.ADJUST_TEXT_BLOCK) {
            pendingRedraw = false;
            editorView.postDelayed(new ActionRunnable(15, this), 100L);
        }
        EditMode current = state;
        if (current != EditMode.EDIT_TEXT && state != EditMode.SELECT_TEXT) {
            focusBlockAt(pageIndex, -1.0F, -1.0F, true, quick);
            return;
        }
        scrollTargetRect.setEmpty();
        if (state == EditMode.EDIT_TEXT && !editRect.isEmpty()) {
            scrollTargetRect.set(editRect);
        } else if (state == EditMode.SELECT_TEXT && !selectEndRect.isEmpty()) {
            scrollTargetRect.set(selectEndRect);
        }
        if (!scrollTargetRect.isEmpty()) {
            clampRect(true);
            PDFPageView view = pageView;
            RectF target = scrollTargetRect;
            ViewParent parent = view.getParent();
            if (parent instanceof PDFReaderView) {
                ((PDFReaderView) parent).scrollToPageRect(view.pageNumber, target);
            }
        }
        editorView.stopEditing();
        editorView.resetCursor();
        editorView.editingEnabled = true;
    }

    /**
     * The editor view stops editing at once. The queued task then drops itself unless the block
     * captured now is still active and the page is unchanged. A negative or NaN point, or one on
     * no character, focuses the last character. The caret geometry is rebuilt by
     * updateCursorFromDot from inside the task.
     */
    public final void focusBlockAt(int page, float x, float y, boolean showFocus, boolean quick) {
        EditorView editorView = this.pageView.getEditorView();
        if (editorView == null) {
            return;
        }
        editorView.stopEditing();
        BlockEntity block = activeBlock;
        enqueueTask(new TimedTask() {
            @Override
            public final int getPriority() {
                return 94;
            }

            @Override
            public final void run() {
                TextEditorHelper helper = TextEditorHelper.this;
                if (helper.core != null && block != null && block == helper.activeBlock) {
                    int current = helper.pageIndex;
                    if (current == page && helper.isValidPage(page)) {
                        // The negated comparisons are also true for NaN, so an unset coordinate
                        // falls back to the last character too.
                        if (!(x >= 0.0F) || !(y >= 0.0F)
                                || helper.core.locateCharFromPoint(page, new PointF(x, y), block.index) == null) {
                            helper.core.editorFocusLastChar(page, block.index);
                        }
                        PDFPageView secondary = helper.secondaryPageView;
                        if (showFocus) {
                            if (secondary != null) {
                                secondary.setFocusEnabled(quick);
                            }
                        } else {
                            if (secondary != null) {
                                secondary.hideFocus();
                            }
                        }
                        updateCursorFromDot(helper);
                    }
                }
            }
        });
    }

    /**
     * True while any of the eight drag flags is set, meaning a touch sequence currently owns the
     * gesture.
     */
    public final boolean canEditHelper() {
        return draggingText || draggingBlock || draggingStartHandle || draggingEndHandle || draggingTopLeft
                || draggingTopRight || draggingBottomLeft || draggingBottomRight;
    }

    public final boolean canEdit() {
        PDFPageView view = pageView;
        return view != null && view.isEditable();
    }

    /**
     * Valid pages run from 0 to countPages() − 1. It is always false while core is null.
     */
    public final boolean isValidPage(int page) {
        ZjPDFCore pdfCore = core;
        return pdfCore != null && page >= 0 && page < pdfCore.countPages();
    }

    public final boolean isRightToLeft() {
        return (selectionFlags & 1) != 0;
    }

    /**
     * Converts the touch to page units before testing. Example: x 350, view left 50 and scale 1.5
     * give 200. Only locked, non-empty blocks count, and a non-positive scale returns false.
     */
    public final boolean isTouchOnTextBlock(MotionEvent motionEvent) {
        List<BlockEntity> list = this.textBlocks;
        if (list != null && !list.isEmpty()) {
            float scale = this.pageView.getEditorScale();
            if (scale <= 0.0f) {
                return false;
            }
            float left = (motionEvent.getX() - ((float) this.pageView.getLeft())) / scale;
            float top = (motionEvent.getY() - ((float) this.pageView.getTop())) / scale;
            for (BlockEntity block : list) {
                if (block != null) {
                    RectF rect = block.rectF;
                    if (rect != null && !rect.isEmpty() && block.locked && block.rectF.contains(left, top)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only in EDIT_TEXT with an expanded caret. The hit area is the expanded caret widened by one
     * caret width on each side, plus the drag handle below it, sized here with the editor scale.
     */
    public final boolean isTouchOnBlockHandle(MotionEvent motionEvent) {
        if (this.state != EditMode.EDIT_TEXT || this.expandedRect.isEmpty()) {
            return false;
        }
        float scale = this.pageView.getEditorScale();
        if (scale <= 0.0f) {
            return false;
        }
        float left = (motionEvent.getX() - ((float) this.pageView.getLeft())) / scale;
        float top = (motionEvent.getY() - ((float) this.pageView.getTop())) / scale;
        float width = this.editRect.width();
        this.hitRect.set(this.expandedRect.left - width, this.expandedRect.top, this.expandedRect.right + width, this.expandedRect.bottom);
        float handleTop = this.handleStem / scale + this.expandedRect.bottom;
        this.handleHitRect.set(this.expandedRect.centerX() - this.cornerRadius * 1.5F / scale, handleTop,
                this.cornerRadius / 2.0F * 3.0F / scale + this.expandedRect.centerX(),
                this.editHandleOffset * 1.5F / scale + handleTop);
        return this.hitRect.contains(left, top) || this.handleHitRect.contains(left, top);
    }

    /**
     * Tests only the active block's rectangle, in page units. It is false when there is no active
     * block or its rectangle is empty.
     */
    public final boolean isTouchOnActiveBlock(MotionEvent motionEvent) {
        if (this.activeBlock == null || this.activeBlock.rectF == null || this.activeBlock.rectF.isEmpty()) {
            return false;
        }
        float scale = this.pageView.getEditorScale();
        if (scale <= 0.0f) {
            return false;
        }
        float left = (motionEvent.getX() - ((float) this.pageView.getLeft())) / scale;
        float top = (motionEvent.getY() - ((float) this.pageView.getTop())) / scale;
        return this.activeBlock.rectF.contains(left, top);
    }

    /**
     * Runs only for an active block flagged empty. The block is cleared locally first, so the UI
     * responds before the engine work. The task deletes only if the engine still reports the block
     * empty. It records undo unless the undo markers matched, then rebuilds the block list and
     * posts it, or posts a SwitchRunnable when no blocks remain.
     */
    public final void deleteEmptyBlock() {
        if (this.activeBlock != null && this.activeBlock.empty) {
            final int page = this.pageIndex;
            final BlockEntity block = this.activeBlock;
            int blockIndex = block.index;
            boolean handled;
            if (blockIndex >= 0 && this.undoPage == page && this.undoBlockIndex == blockIndex) {
                this.undoPage = -1;
                this.undoBlockIndex = -1;
                handled = true;
            } else {
                handled = false;
            }
            clearActiveBlock();
            pageView.invalidate();
            final boolean emptyHandled = handled;
            enqueueTask(new ControllerRef(this) {
                @Override
                public final int getPriority() {
                    return 90;
                }

                @Override
                public final void run() {
                    TextEditorHelper helper = TextEditorHelper.this;
                    if (helper.core != null && page == helper.pageIndex && helper.isValidPage(page)
                            && helper.core.editorIsEmptyBlock(page, block.index)) {
                        helper.core.editorDeleteBlockAndSave(page, block.index);
                        if (!emptyHandled) {
                            helper.core.recordEditorTextOrImageAction(page, true);
                        }
                        postPageRefresh(helper);
                        int blockLen = helper.core.editorGetBlockLen(page);
                        if (blockLen > 0) {
                            ArrayList<BlockEntity> found = new ArrayList<>(blockLen);
                            float pageWidth = getPageWidth(helper, page);
                            for (int i = 0; i < blockLen; i++) {
                                BlockEntity entity = createTextBlock(helper, page, i, pageWidth);
                                if (entity != null) {
                                    found.add(entity);
                                }
                            }
                            // RefreshBlocksTask gets the new list and the deleted block. The list
                            // is built on the task side, so the main thread only swaps it in.
                            helper.mainHandler.post(new RefreshBlocksTask(this, page, found, block));
                            return;
                        }
                        helper.mainHandler.post(new SwitchRunnable(page, 2, this));
                    }
                }
            });
        }
    }

    /**
     * With notifyModeChange false, state is set directly. This skips setState's edit request and
     * secondary notice. deleteEmptyBlock must come before clearActiveBlock, because it reads
     * activeBlock.
     */
    public final void clearPending(boolean notifyModeChange) {
        EditMode none = EditMode.NONE;
        if (notifyModeChange) {
            setState(none);
        } else {
            previousState = state;
            state = none;
        }
        List<BlockEntity> list = textBlocks;
        if (list != null) {
            for (BlockEntity block : list) {
                block.selected = false;
            }
        }
        deleteEmptyBlock();
        clearActiveBlock();
        clearActiveImage();
        resetEditRects();
        clearSelection();
        invalidatePage();
        pageView.refreshEditorOverlay();
        EditorView ev = pageView.getEditorView();
        if (ev != null) {
            ev.stopEditing();
            ev.commitText();
        }
        pageView.invalidate();
    }

    /**
     * Without a core, the task is dropped silently and none of its side effects happen.
     */
    public final void enqueueTask(TimedTask task) {
        ZjPDFCore pdfCore = this.core;
        if (pdfCore != null) {
            pdfCore.notifyTask(task);
        }
    }

    /**
     * Finishes whichever drag onTouchDown started, chosen by mode and drag flags, then resets
     * DragState and touchConsumed for the next gesture.
     */
    public final void onTouchUp(MotionEvent event, float scrollDirection) {
        if (state == EditMode.EDIT_TEXT && draggingText) {
            draggingText = false;
            float centerX = dragAnchorRect.centerX();
            float centerY = dragAnchorRect.centerY();
            int page = pageIndex;
            BlockEntity block = activeBlock;
            // Copied because resetEditRects empties editRect; it runs before the task is queued, so
            // it can't clear the caret that the task places.
            RectF cursor = new RectF(editRect);
            resetEditRects();
            enqueueTask(new PointLocateTask(this, page, block, centerX, centerY, cursor));
            pageView.invalidate();
        } else if (state == EditMode.ADJUST_TEXT_BLOCK && draggingBlock && activeBlock != null) {
            if (!draggingTopLeft && !draggingTopRight && !draggingBottomLeft && !draggingBottomRight) {
                float editorScale = pageView.getEditorScale();
                // a block taller than the view is moved against the edge in the scroll direction
                if (pageView.getMeasuredHeight() > 0 && activeBlock.rectF.height() > pageView.getMeasuredHeight() / editorScale) {
                    // Example: a view 1000 px tall at scale 2 shows 500 units. A block whose
                    // bottom is at 520, scrolled forward, gets dy −20, so its bottom lands on the
                    // view's bottom edge.
                    if (scrollDirection > 0.0F) {
                        translateBlock(activeBlock.index, moveStartRect.left - activeBlock.rectF.left,
                                pageView.getMeasuredHeight() / editorScale - activeBlock.rectF.bottom);
                    } else if (scrollDirection < 0.0F) {
                        translateBlock(activeBlock.index, moveStartRect.left - activeBlock.rectF.left, -activeBlock.rectF.top);
                    }
                } else {
                    // Ordinary move. dx and dy are the offset from the block's left/top to
                    // moveStartRect's. Example: target left 40 and block left 30 give dx 10.
                    translateBlock(activeBlock.index, moveStartRect.left - activeBlock.rectF.left,
                            moveStartRect.top - activeBlock.rectF.top);
                }
            } else {
                // Resize from a corner. The block rectangle and handles are updated locally right
                // away, then AdjustTextBlockTask sends the new rectangle to the engine.
                int blockIndex = activeBlock.index;
                RectF target = moveStartRect;
                pendingRedraw = false;
                int page = pageIndex;
                if (activeBlock != null && activeBlock.index == blockIndex) {
                    RectF resized = new RectF(target);
                    if (activeBlock != null && !resized.isEmpty()) {
                        activeBlock.updateRect(resized);
                        layoutBlockHandles(activeBlock.rectF);
                    }
                }
                enqueueTask(new AdjustTextBlockTask(this, page, blockIndex, target));
            }
            // The drop time and point in page units let onTouchDown re-grab the block within 400
            // ms, even slightly outside it.
            lastBlockMoveTime = SystemClock.elapsedRealtime();
            float editorScale = pageView.getEditorScale();
            touchDownX = (event.getX() - pageView.getLeft()) / editorScale;
            touchDownY = (event.getY() - pageView.getTop()) / editorScale;
            draggingBlock = false;
            draggingBottomRight = false;
            draggingBottomLeft = false;
            draggingTopRight = false;
            draggingTopLeft = false;
            if (canEdit()) {
                pendingRedraw = true;
                View view = pageView;
                view.post(new DispatchTask(18, view));
            }
        } else if (state == EditMode.SELECT_TEXT && (draggingStartHandle || draggingEndHandle)) {
            // Before the lines are recomputed, the working ends are put in order: start no lower
            // than end, and on the same line start not past end (left edge for LTR, right edge for
            // RTL).
            boolean rtl = isRightToLeft();
            RectF start = selectionStartRect;
            float startTop = start.top;
            RectF end = selectionEndRect;
            float endTop = end.top;
            if (startTop > endTop) {
                start.top = endTop;
                start.bottom = end.bottom;
            }
            boolean startPastEnd = rtl ? start.right < end.right : start.left > end.left;
            float newStartTop = start.top;
            float newEndTop = end.top;
            if (newStartTop == newEndTop && startPastEnd) {
                start.left = end.left;
                start.right = end.right;
            }
            if (newEndTop < newStartTop) {
                end.top = newStartTop;
                end.bottom = start.bottom;
            }
            boolean endBeforeStart = rtl ? end.left > start.left : end.right < start.right;
            if (end.top == start.top && endBeforeStart) {
                end.left = start.left;
                end.right = start.right;
            }
            // Keeps every line that is not wholly above the start's centre and not wholly below
            // the end's centre.
            selectedRects.clear();
            for (int i = 0; i < lineRects.size(); i++) {
                RectF line = lineRects.get(i);
                if (!(line.bottom < selectionStartRect.centerY()) && !(line.top > selectionEndRect.centerY())) {
                    RectF copy = lineRectCopies.get(i);
                    copy.set(line);
                    selectedRects.add(copy);
                }
            }
            // The ends become zero-width rectangles at the outer edges of the first and last kept
            // lines, clamped by clampSelectionRects. The pixel handles are then laid out from
            // them.
            if (!selectedRects.isEmpty()) {
                RectF first = selectedRects.get(0);
                RectF last = (RectF) ListUtils.getFromEnd(1, selectedRects);
                clampSelectionRects(first, last, rtl);
                float startX = rtl ? first.right : first.left;
                float endX = rtl ? last.left : last.right;
                selectionStartRect.set(startX, first.top, startX, first.bottom);
                selectionEndRect.set(endX, last.top, endX, last.bottom);
                float editorScale = pageView.getEditorScale();
                layoutStartHandle(editorScale, selectionStartRect);
                layoutEndHandle(editorScale, selectionEndRect);
            }
            // If the dragged start has been pushed onto the committed end character, the end's
            // centre is sent as the new start, so the selection collapses there instead of
            // crossing over.
            if (draggingStartHandle) {
                if (rtl ? selectionStartRect.right == selectEndRect.right : selectionStartRect.left == selectEndRect.left) {
                    moveSelectionHandles(pageIndex, new PointF(selectEndRect.centerX(), selectEndRect.centerY()), null);
                } else {
                    moveSelectionHandles(pageIndex, new PointF(selectionStartRect.centerX(), selectionStartRect.centerY()), null);
                }
            } else if (draggingEndHandle) {
                // The same guard for the end handle: if it reached the committed start, the
                // start's centre is used.
                if (rtl ? selectionEndRect.left == selectStartRect.left : selectionEndRect.right == selectStartRect.right) {
                    moveSelectionHandles(pageIndex, null, new PointF(selectStartRect.centerX(), selectStartRect.centerY()));
                } else {
                    moveSelectionHandles(pageIndex, null, new PointF(selectionEndRect.centerX(), selectionEndRect.centerY()));
                }
            }
            draggingEndHandle = false;
            draggingStartHandle = false;
        } else if (state == EditMode.ADJUST_IMAGE) {
            BlockResizer resizer = BlockResizer.InstanceHolder.INSTANCE;
            if (resizer.fixed && activeImage != null) {
                RectF imageRect = activeImage.rectF;
                Annotation annotation = activeImage.annotation;
                if (imageRect != null) {
                    annotation.setMatrixValue(resizer.transform);
                    // Left edge handle: horizontal scale by new width over old, pivoting on
                    // dragRect's right side. Example: width 100 dragged to 150 gives scaleX 1.5.
                    if (resizer.dragLeft) {
                        Matrix scaleMatrix = resizer.transform;
                        float scaleX = resizer.dragRect.width() / imageRect.width();
                        RectF target = resizer.dragRect;
                        scaleMatrix.postScale(scaleX, 1.0F, target.right, target.top);
                        PDFPageView secondary = secondaryPageView;
                        if (secondary != null) {
                            secondary.onImageResized();
                        }
                    } else if (resizer.dragBottom) {
                        Matrix scaleMatrix = resizer.transform;
                        float scaleY = resizer.dragRect.height() / imageRect.height();
                        RectF target = resizer.dragRect;
                        scaleMatrix.postScale(1.0F, scaleY, target.left, target.bottom);
                        PDFPageView secondary = secondaryPageView;
                        if (secondary != null) {
                            secondary.onImageResized();
                        }
                    } else if (resizer.dragRight) {
                        Matrix scaleMatrix = resizer.transform;
                        float scaleX = resizer.dragRect.width() / imageRect.width();
                        RectF target = resizer.dragRect;
                        scaleMatrix.postScale(scaleX, 1.0F, target.left, target.top);
                        PDFPageView secondary = secondaryPageView;
                        if (secondary != null) {
                            secondary.onImageResized();
                        }
                    } else if (resizer.dragTop) {
                        Matrix scaleMatrix = resizer.transform;
                        float scaleY = resizer.dragRect.height() / imageRect.height();
                        RectF target = resizer.dragRect;
                        scaleMatrix.postScale(1.0F, scaleY, target.left, target.top);
                        PDFPageView secondary = secondaryPageView;
                        if (secondary != null) {
                            secondary.onImageResized();
                        }
                    } else if (resizer.anchorRight) {
                        Matrix scaleMatrix = resizer.transform;
                        float scaleX = resizer.dragRect.width() / imageRect.width();
                        float scaleY = resizer.dragRect.height() / imageRect.height();
                        RectF target = resizer.dragRect;
                        scaleMatrix.postScale(scaleX, scaleY, target.right, target.bottom);
                        PDFPageView secondary = secondaryPageView;
                        if (secondary != null) {
                            secondary.onImageResized();
                        }
                    } else if (resizer.anchorBottom) {
                        Matrix scaleMatrix = resizer.transform;
                        float scaleX = resizer.dragRect.width() / imageRect.width();
                        float scaleY = resizer.dragRect.height() / imageRect.height();
                        RectF target = resizer.dragRect;
                        scaleMatrix.postScale(scaleX, scaleY, target.left, target.bottom);
                        PDFPageView secondary = secondaryPageView;
                        if (secondary != null) {
                            secondary.onImageResized();
                        }
                    } else if (resizer.anchorTop) {
                        Matrix scaleMatrix = resizer.transform;
                        float scaleX = resizer.dragRect.width() / imageRect.width();
                        float scaleY = resizer.dragRect.height() / imageRect.height();
                        RectF target = resizer.dragRect;
                        scaleMatrix.postScale(scaleX, scaleY, target.left, target.top);
                        PDFPageView secondary = secondaryPageView;
                        if (secondary != null) {
                            secondary.onImageResized();
                        }
                    } else if (resizer.anchorLeft) {
                        Matrix scaleMatrix = resizer.transform;
                        float scaleX = resizer.dragRect.width() / imageRect.width();
                        float scaleY = resizer.dragRect.height() / imageRect.height();
                        RectF target = resizer.dragRect;
                        scaleMatrix.postScale(scaleX, scaleY, target.right, target.top);
                        PDFPageView secondary = secondaryPageView;
                        if (secondary != null) {
                            secondary.onImageResized();
                        }
                    } else {
                        Matrix moveMatrix = resizer.transform;
                        RectF target = resizer.dragRect;
                        moveMatrix.postTranslate(target.left - imageRect.left, target.top - imageRect.top);
                    }
                    Matrix matrix = resizer.transform;
                    int page = pageIndex;
                    enqueueTask(new ApplyMatrixTask(this, page, matrix, annotation));
                    resizer.reset();
                } else {
                    resizer.reset();
                }
                pageView.invalidate();
            }
        }
        DragState dragState = DragState.Holder.INSTANCE;
        dragState.lastY = -1.0F;
        dragState.lastX = -1.0F;
        dragState.startY = -1.0F;
        dragState.startX = -1.0F;
        touchConsumed = false;
    }

    /**
     * Starts a selection from the character before, the character after and the content rectangle.
     * The caret is cleared before the mode changes, and the mode is SELECT_TEXT before
     * applySelectionToCore queues work, which its task requires.
     */
    public final void layoutSelectionStart(RectF selectRectBefore, RectF selectRectAfter, RectF selectContentRect) {
        resetEditRects();
        setState(EditMode.SELECT_TEXT);
        ArrayList<RectF> list = selectedRects;
        list.clear();
        list.add(selectContentRect);
        selectStartRect.set(selectRectBefore.left, selectRectBefore.top, selectRectBefore.right, selectRectBefore.bottom);
        selectEndRect.set(selectRectAfter.left, selectRectAfter.top, selectRectAfter.right, selectRectAfter.bottom);
        selectionStartRect.setEmpty();
        selectionEndRect.setEmpty();
        layoutSelectionHandles();
        applySelectionToCore();
    }

    public final void onSingleTap(MotionEvent event) {
        // Taps within 600 ms of lastTouchTime are ignored. On editable pages a tap counts only
        // when it hits the active block, a locked text block or the caret handle. On pages that
        // are not editable every tap counts.
        if (SystemClock.elapsedRealtime() - lastTouchTime >= 600L && (!pageView.isEditable() || isTouchOnActiveBlock(event)
                || isTouchOnTextBlock(event) || isTouchOnBlockHandle(event))) {
            // In text-edit mode, this first part decides whether the tap should switch the page to
            // ADJUST_TEXT_BLOCK.
            boolean textEditMode = pageView.isTextEditMode();
            EditMode editText = EditMode.EDIT_TEXT;
            boolean switchToAdjust;
            if (textEditMode) {
                float editorScale = pageView.getEditorScale();
                float x = (event.getX() - pageView.getLeft()) / editorScale;
                float y = (event.getY() - pageView.getTop()) / editorScale;
                List<BlockEntity> list = textBlocks;
                boolean insideBlock = false;
                if (list != null) {
                    for (BlockEntity block : list) {
                        if (block != null && block.rectF.contains(x, y)) {
                            insideBlock = true;
                            break;
                        }
                    }
                }
                ViewParent parent = pageView.getParent();
                boolean freeTextEditing;
                boolean clearedOther;
                if (parent instanceof PDFReaderView) {
                    PDFReaderView readerView = (PDFReaderView) parent;
                    boolean[] editing = new boolean[1];
                    // Scans the visible pages for free-text editing, then clears any other page's
                    // editor focus. That clear notifies mode listeners only when the tap missed
                    // every block here.
                    for (Map.Entry<PageKey, View> entry : readerView.pageViews.entrySet()) {
                        if (entry.getKey().visible) {
                            View value = entry.getValue();
                            if (value instanceof PDFPageView) {
                                PDFPageView view = (PDFPageView) value;
                                PDFFreeTextEditView freeText = view.freeTextEditView;
                                if (freeText != null && freeText.editing || view.getSelectedDateFreeText() != null) {
                                    editing[0] = true;
                                }
                            }
                        }
                    }
                    freeTextEditing = editing[0];
                    TextEditorHelper otherHelper = readerView.getTextEditorFocusHelper();
                    if (otherHelper != null && otherHelper != this) {
                        otherHelper.clearPending(!insideBlock);
                        readerView.selectionOwner = null;
                        readerView.selectionAnchors = null;
                        clearedOther = true;
                    } else {
                        clearedOther = false;
                    }
                } else {
                    clearedOther = false;
                    freeTextEditing = false;
                }
                // With no active block, a tap outside all blocks stops here when another page was
                // just cleared or free text is being edited. When the reader's touchMode is 1, it
                // goes to the page long-press listener instead.
                if (activeBlock == null) {
                    if (!insideBlock) {
                        if (clearedOther || freeTextEditing) {
                            return;
                        }
                        PDFPageView view = pageView;
                        ViewParent viewParent = view.getParent();
                        if (viewParent instanceof PDFReaderView) {
                            PDFReaderView readerView = (PDFReaderView) viewParent;
                            if (readerView.touchMode == 1) {
                                if (!PDFReaderView.isTouchOnPage(view, event)) {
                                    return;
                                }
                                PageLongPressListener listener = readerView.pageLongPressListener;
                                if (listener != null) {
                                    listener.onPageTouched(view, event.getX(), event.getY());
                                    return;
                                }
                            }
                        }
                    }
                    // Switches only when the tap is inside a block while the page is in EDIT_TEXT.
                    switchToAdjust = insideBlock && state == editText;
                } else if (activeBlock.rectF.contains(x, y) || isTouchOnBlockHandle(event)) {
                    switchToAdjust = false;
                } else {
                    deleteEmptyBlock();
                    switchToAdjust = true;
                }
            } else {
                switchToAdjust = false;
            }
            // A tap on the caret handle only toggles the handle menu and redraws; the rest of the
            // tap logic is skipped.
            if (!switchToAdjust && isTouchOnBlockHandle(event)) {
                PDFPageView view = pageView;
                view.handleMenuShown ^= true;
                view.redrawPage();
                return;
            }
            touchConsumed = false;
            BlockResizer.InstanceHolder.INSTANCE.reset();
            List<BlockEntity> list = textBlocks;
            EditMode none = EditMode.NONE;
            EditMode adjustImage = EditMode.ADJUST_IMAGE;
            boolean handled;
            if (list != null) {
                float editorScale = pageView.getEditorScale();
                float x = (event.getX() - pageView.getLeft()) / editorScale;
                float y = (event.getY() - pageView.getTop()) / editorScale;
                BlockEntity current = activeBlock;
                EditMode adjustBlock = EditMode.ADJUST_TEXT_BLOCK;
                boolean keepState;
                boolean switchedBlock = false;
                resolve:
                {
                    // Tap inside the active block. In text modes, a tap on a line moves the caret
                    // via PointLocateTask, and a tap elsewhere focuses the block at that point.
                    if (current != null && activeBlock.rectF.contains(x, y)) {
                        focus:
                        {
                            if (state == editText || state == EditMode.SELECT_TEXT) {
                                boolean onLine = false;
                                for (RectF line : lineRects) {
                                    if (line.contains(x, y)) {
                                        onLine = true;
                                        break;
                                    }
                                }
                                if (!onLine) {
                                    focusBlockAt(pageIndex, x, y, true, false);
                                    break focus;
                                }
                                int page = pageIndex;
                                BlockEntity block = activeBlock;
                                RectF cursor = new RectF(editRect);
                                enqueueTask(new PointLocateTask(this, page, block, x, y, cursor));
                            } else if (state == adjustBlock) {
                                List<ImageBlockEntity> imageList = images;
                                handled = true;
                                if (imageList != null && !pageView.isTextEditMode()) {
                                    for (ImageBlockEntity image : imageList) {
                                        if (image.rectF.contains(x, y)) {
                                            handled = false;
                                            break;
                                        }
                                    }
                                }
                                if (handled) {
                                    int page = pageIndex;
                                    pendingRedraw = false;
                                    focusBlockAt(page, x, y, false, false);
                                    keepState = true;
                                    break resolve;
                                }
                                keepState = false;
                                break resolve;
                            }
                        }
                        handled = true;
                        keepState = false;
                    } else {
                        boolean editable = pageView.isEditable();
                        hitBlocks.clear();
                        for (BlockEntity block : list) {
                            block.selected = false;
                            if (block.rectF.contains(x, y) && (!editable || block.locked)) {
                                hitBlocks.add(block);
                            }
                        }
                        List<ImageBlockEntity> imageList = images;
                        if (state == adjustImage && activeImage != null && imageList != null) {
                            // a tap on overlapping images keeps the image mode when the active one is hit
                            float maxArea = -1.0F;
                            int bestIndex = Integer.MAX_VALUE;
                            int imageIndex = 0;
                            int hitCount = 0;
                            boolean hitActive = false;
                            ImageBlockEntity bestImage = null;
                            for (ImageBlockEntity image : imageList) {
                                if (image.rectF.contains(x, y)) {
                                    hitCount++;
                                    if (image == activeImage) {
                                        hitActive = true;
                                    }
                                    float width = image.rectF.width();
                                    float area = image.rectF.height() * width;
                                    if (area > maxArea || area == maxArea && imageIndex < bestIndex) {
                                        maxArea = area;
                                        bestImage = image;
                                        bestIndex = imageIndex;
                                    }
                                }
                                imageIndex++;
                            }
                            // Example: the active image is 50×50 and another 100×100 image is
                            // under the tap. The larger one wins, so text handling is skipped and
                            // the image code below picks the next image. Equal areas go to the
                            // lower list index.
                            if (hitCount > 1 && hitActive && activeImage != bestImage) {
                                keepState = false;
                                handled = false;
                                switchedBlock = false;
                                break resolve;
                            }
                        }
                        // Picks the smallest hit block by area; with equal areas the earlier block
                        // stays.
                        BlockEntity smallest = null;
                        for (BlockEntity block : hitBlocks) {
                            if (smallest != null) {
                                float width = block.rectF.width();
                                float area = block.rectF.height() * width;
                                float smallestWidth = smallest.rectF.width();
                                if (!(area < smallest.rectF.height() * smallestWidth)) {
                                    continue;
                                }
                            }
                            smallest = block;
                        }
                        if (smallest != null) {
                            if (textEditingEnabled && !smallest.readOnly) {
                                smallest.selected = true;
                                // Switching away from another block notifies the secondary view
                                // and unselects the old block before the new one is activated.
                                if (activeBlock != null) {
                                    PDFPageView secondary = secondaryPageView;
                                    if (secondary != null) {
                                        secondary.onBlockSwitched();
                                    }
                                    activeBlock.selected = false;
                                    activateBlock(smallest, true, false);
                                    handled = true;
                                    switchedBlock = true;
                                    keepState = false;
                                } else {
                                    activateBlock(smallest, true, false);
                                    keepState = false;
                                    handled = true;
                                    switchedBlock = false;
                                }
                            } else {
                                PDFPageView secondary = secondaryPageView;
                                if (secondary != null) {
                                    secondary.onBlockNotEditable();
                                }
                                keepState = false;
                                handled = false;
                                switchedBlock = false;
                            }
                        } else {
                            keepState = false;
                            handled = false;
                            switchedBlock = false;
                        }
                    }
                }
                // A redraw is pending only when the tap was handled and the mode is not being
                // kept.
                pendingRedraw = handled && !keepState;
                // Moves to ADJUST_TEXT_BLOCK on a new block, a requested switch, or from NONE or
                // ADJUST_IMAGE. When leaving a block, its editor text is committed first.
                if (handled && (switchedBlock || switchToAdjust || state == none || state == adjustImage)) {
                    if (switchedBlock || switchToAdjust) {
                        EditorView editorView = pageView.getEditorView();
                        if (editorView != null) {
                            editorView.stopEditing();
                            editorView.commitText();
                        }
                    }
                    setState(adjustBlock);
                }
            } else {
                handled = false;
            }
            List<ImageBlockEntity> imageList = images;
            boolean imageSelected;
            // Images are checked only when no text block took the tap and the page is not in
            // text-edit mode.
            if (!handled && imageList != null && !pageView.isTextEditMode()) {
                float editorScale = pageView.getEditorScale();
                float x = (event.getX() - pageView.getLeft()) / editorScale;
                float y = (event.getY() - pageView.getTop()) / editorScale;
                ArrayList<ImageBlockEntity> hits = new ArrayList<>();
                for (ImageBlockEntity image : imageList) {
                    image.selected = false;
                    if (image.rectF.contains(x, y)) {
                        hits.add(image);
                    }
                }
                if (!hits.isEmpty()) {
                    ImageBlockEntity next;
                    // repeated taps on stacked images cycle to the next one
                    if (state == adjustImage && activeImage != null && hits.size() > 1) {
                        ArrayList<ImageBlockEntity> sorted = new ArrayList<>(hits);
                        // The hits are sorted with BlockAreaComparator and the image after the
                        // active one is taken, wrapping round. Example: 3 hits with the active one
                        // at position 2 gives (2 + 1) % 3 = 0.
                        Collections.sort(sorted, new BlockAreaComparator(imageList));
                        int indexOf = sorted.indexOf(activeImage);
                        if (indexOf >= 0) {
                            next = sorted.get((indexOf + 1) % sorted.size());
                        } else {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    // Otherwise the smallest hit image is taken. When areas are equal the later
                    // one in images wins, because a candidate replaces the current pick on a tie
                    // only if its index is higher.
                    if (next == null) {
                        float minArea = Float.MAX_VALUE;
                        int bestIndex = -1;
                        for (ImageBlockEntity image : hits) {
                            float width = image.rectF.width();
                            float area = image.rectF.height() * width;
                            int indexOf = imageList.indexOf(image);
                            if (!(area < minArea) && (area != minArea || indexOf <= bestIndex)) {
                                continue;
                            }
                            next = image;
                            bestIndex = indexOf;
                            minArea = area;
                        }
                    }
                    // activateImage runs only when the chosen image differs from the active one,
                    // so repeated taps on the same image keep its state.
                    if (next != null) {
                        next.selected = true;
                        if (activeImage != null && activeImage != next) {
                            activeImage.selected = false;
                            activateImage(next);
                        } else if (activeImage == null) {
                            activateImage(next);
                        }
                        imageSelected = true;
                    } else {
                        imageSelected = false;
                    }
                } else {
                    imageSelected = false;
                }
                pendingRedraw = imageSelected;
                if (imageSelected) {
                    setState(adjustImage);
                }
            } else {
                imageSelected = false;
            }
            // A tap that hits nothing returns to NONE, sends an edit request with -1 for page,
            // block and image, and drops both the active block and the active image.
            if (!handled && !imageSelected) {
                setState(none);
                PDFPageView view = pageView;
                view.submitEditRequest(new PageEditRequest(view, -1, -1, -1));
                clearActiveBlock();
                clearActiveImage();
            }
            pageView.refreshSelectionState();
        }
    }

    /**
     * Checks the targets in a fixed order: caret handle, then selection handles, then block
     * corners and body, then image handles. The first two return early. touchConsumed tells the
     * caller whether this helper owns the gesture.
     */
    public final void onTouchDown(MotionEvent event) {
        draggingEndHandle = false;
        draggingStartHandle = false;
        draggingBlock = false;
        draggingText = false;
        draggingBottomRight = false;
        draggingBottomLeft = false;
        draggingTopRight = false;
        draggingTopLeft = false;
        DragState dragState = DragState.Holder.INSTANCE;
        dragState.lastY = -1.0F;
        dragState.lastX = -1.0F;
        dragState.startY = -1.0F;
        dragState.startX = -1.0F;
        EditMode current = state;
        EditMode editText = EditMode.EDIT_TEXT;
        // The assignment inside the condition means draggingText is only computed in EDIT_TEXT; in
        // every other mode it stays false from the reset above.
        if (current == editText
                && (draggingText = dragHandleRect.contains((event.getX() - pageView.getLeft()) / pageView.getEditorScale(),
                (event.getY() - pageView.getTop()) / pageView.getEditorScale()))) {
            cursorDragRect.setEmpty();
        }
        if (draggingText) {
            touchConsumed = true;
            return;
        }
        EditMode selectText = EditMode.SELECT_TEXT;
        if (state == selectText) {
            // The selection touch areas are in view pixels, so only the view offset is subtracted
            // here, without dividing by the scale.
            draggingStartHandle = startHandleTouchRect.contains(event.getX() - pageView.getLeft(), event.getY() - pageView.getTop());
            boolean onEndHandle = draggingEndHandle = endHandleTouchRect.contains(event.getX() - pageView.getLeft(),
                    event.getY() - pageView.getTop());
            if (draggingStartHandle || onEndHandle) {
                selectionStartRect.set(selectStartRect);
                selectionEndRect.set(selectEndRect);
                touchConsumed = true;
                return;
            }
        }
        // Corner handles are rebuilt for the current scale before testing. Blocks flagged empty
        // cannot be resized from their corners.
        if ((state == EditMode.ADJUST_TEXT_BLOCK || state == editText || state == selectText) && activeBlock != null) {
            float editorScale = pageView.getEditorScale();
            float x = (event.getX() - pageView.getLeft()) / editorScale;
            float y = (event.getY() - pageView.getTop()) / editorScale;
            layoutBlockHandles(activeBlock.rectF);
            boolean isEmptyBlock = activeBlock.empty;
            draggingTopLeft = !isEmptyBlock && topLeftHandleRect.contains(x, y);
            draggingTopRight = !isEmptyBlock && topRightHandleRect.contains(x, y);
            draggingBottomLeft = !isEmptyBlock && bottomLeftHandleRect.contains(x, y);
            draggingBottomRight = !isEmptyBlock && bottomRightHandleRect.contains(x, y);
            if (state != editText && state != selectText) {
                boolean contains = activeBlock.rectF.contains(x, y);
                // a quick second touch near the last drop point still grabs the block
                if (!contains && !Float.isNaN(touchDownX) && SystemClock.elapsedRealtime() - lastBlockMoveTime < 400L) {
                    // Example: moveSlopPx 16 at scale 2 gives a slop of 8 units. A touch within 16
                    // units of the last drop point, or within 8 units outside the block's edges,
                    // still grabs the block.
                    float slop = moveSlopPx / editorScale;
                    contains = Math.hypot(x - touchDownX, y - touchDownY) <= 2.0F * slop;
                    if (!contains) {
                        RectF rect = activeBlock.rectF;
                        contains = x >= rect.left - slop && x <= rect.right + slop && y >= rect.top - slop && y <= rect.bottom + slop;
                    }
                }
                draggingBlock = contains || draggingTopLeft || draggingTopRight || draggingBottomLeft || draggingBottomRight;
            } else {
                // In EDIT_TEXT and SELECT_TEXT only a corner starts a block drag, so touching the
                // text itself stays with caret or selection handling.
                draggingBlock = draggingTopLeft || draggingTopRight || draggingBottomLeft || draggingBottomRight;
            }
        }
        if (state == EditMode.ADJUST_IMAGE && activeImage != null) {
            float editorScale = pageView.getEditorScale();
            float editorSourceScale = pageView.getEditorSourceScale();
            BlockResizer resizer = BlockResizer.InstanceHolder.INSTANCE;
            float x = (event.getX() - pageView.getLeft()) / editorScale;
            float y = (event.getY() - pageView.getTop()) / editorScale;
            RectF imageRect = activeImage.rectF;
            // Handle sizes are in page units via the source scale. Each half extent starts at 3×
            // the handle size and drops to a quarter of the image side when that side is under
            // 12×. Example: handle 5 gives 15 and a limit of 60, so an image 40 wide gets a half
            // width of 10.
            float handleSize = cornerHandleSize / editorSourceScale;
            if (imageRect == null) {
                resizer.reset();
            } else {
                float halfHeight = handleSize * 3.0F;
                float width = imageRect.width();
                float minSize = halfHeight * 4.0F;
                float halfWidth;
                if (width < minSize) {
                    halfWidth = imageRect.width() / 4.0F;
                } else {
                    halfWidth = halfHeight;
                }
                if (imageRect.height() < minSize) {
                    halfHeight = imageRect.height() / 4.0F;
                }
                RectF topLeftRect = resizer.scratchRect1;
                float left = imageRect.left;
                float top = imageRect.top;
                topLeftRect.set(left - halfWidth, top - halfHeight, left + halfWidth, top + halfHeight);
                RectF topRect = resizer.scratchRect2;
                topRect.set(imageRect.centerX() - halfWidth, imageRect.top - halfHeight, imageRect.centerX() + halfWidth,
                        imageRect.top + halfHeight);
                RectF topRightRect = resizer.scratchRect3;
                float right = imageRect.right;
                float topForRight = imageRect.top;
                topRightRect.set(right - halfWidth, topForRight - halfHeight, right + halfWidth, topForRight + halfHeight);
                RectF rightRect = resizer.scratchRect4;
                rightRect.set(imageRect.right - halfWidth, imageRect.centerY() - halfHeight, imageRect.right + halfWidth,
                        imageRect.centerY() + halfHeight);
                RectF bottomRightRect = resizer.scratchRect5;
                float rightForBottom = imageRect.right;
                float bottom = imageRect.bottom;
                bottomRightRect.set(rightForBottom - halfWidth, bottom - halfHeight, rightForBottom + halfWidth,
                        bottom + halfHeight);
                RectF bottomRect = resizer.scratchRect6;
                bottomRect.set(imageRect.centerX() - halfWidth, imageRect.bottom - halfHeight, imageRect.centerX() + halfWidth,
                        imageRect.bottom + halfHeight);
                RectF bottomLeftRect = resizer.scratchRect7;
                float leftForBottom = imageRect.left;
                float bottomForLeft = imageRect.bottom;
                bottomLeftRect.set(leftForBottom - halfWidth, bottomForLeft - halfHeight, leftForBottom + halfWidth,
                        bottomForLeft + halfHeight);
                RectF leftRect = resizer.scratchRect8;
                leftRect.set(imageRect.left - halfWidth, imageRect.centerY() - halfHeight, imageRect.left + halfWidth,
                        imageRect.centerY() + halfHeight);
                // The flag names do not match positions. The top-left area sets anchorRight, top
                // centre dragBottom, top-right anchorBottom, right centre dragRight, bottom-right
                // anchorTop, bottom centre dragTop, bottom-left anchorLeft, and left centre
                // dragLeft.
                resizer.anchorRight = topLeftRect.contains(x, y);
                resizer.dragBottom = topRect.contains(x, y);
                resizer.anchorBottom = topRightRect.contains(x, y);
                resizer.dragRight = rightRect.contains(x, y);
                resizer.anchorTop = bottomRightRect.contains(x, y);
                resizer.dragTop = bottomRect.contains(x, y);
                resizer.anchorLeft = bottomLeftRect.contains(x, y);
                resizer.dragLeft = leftRect.contains(x, y);
                // The image is grabbed when the touch is inside it or on any of the eight handle
                // areas.
                resizer.fixed = imageRect.contains(x, y) || resizer.anchorRight || resizer.dragBottom || resizer.anchorBottom
                        || resizer.dragRight || resizer.anchorTop || resizer.dragTop || resizer.anchorLeft || resizer.dragLeft;
            }
        }
        touchConsumed = draggingText || draggingBlock || draggingStartHandle || draggingEndHandle
                || BlockResizer.InstanceHolder.INSTANCE.fixed;
    }

    /**
     * The page is captured now. The task applies the font only if, when it runs, the page is the
     * same, the mode is EDIT_TEXT and fontInfo is still the activeFont object.
     */
    public final void setEditorFont(BlockSelection selection, ZjPDFCore.FontInfo fontInfo) {
        int page = pageIndex;
        enqueueTask(new ControllerRef(this) {
            @Override
            public final int getPriority() {
                return 80;
            }

            @Override
            public final void run() {
                TextEditorHelper helper = TextEditorHelper.this;
                if (helper.core != null && page == helper.pageIndex && helper.state == EditMode.EDIT_TEXT) {
                    if (fontInfo != null && fontInfo == helper.activeFont && helper.isValidPage(page)) {
                        helper.core.editorSetFont(fontInfo);
                        helper.mainHandler.post(new BlockSelectionUpdate(8, this, selection));
                    }
                }
            }
        });
    }

    /**
     * Half side = cornerHandleSize × ((editorScale / sourceScale) / 4 + 1) × 3 / editorScale,
     * using a ratio of 1 when the source scale is not positive. Example: handle 10 and both scales
     * 2 give 10 × 1.25 × 3 / 2 = 18.75 units around each corner.
     */
    public final void layoutBlockHandles(RectF rect) {
        PageView view = pageView;
        float editorSourceScale = view.getEditorSourceScale();
        float tiltScale = ((editorSourceScale > 0.0F ? view.getEditorScale() / editorSourceScale : 1.0F) / 4.0F + 1.0F) * 3.0F
                / view.getEditorScale();
        float size = cornerHandleSize * tiltScale;
        topLeftHandleRect.set(rect.left - size, rect.top - size, size + rect.left, size + rect.top);
        topRightHandleRect.set(rect.right - size, rect.top - size, size + rect.right, size + rect.top);
        bottomLeftHandleRect.set(rect.left - size, rect.bottom - size, size + rect.left, size + rect.bottom);
        bottomRightHandleRect.set(rect.right - size, rect.bottom - size, size + rect.right, size + rect.bottom);
    }

    /**
     * Also unhides and unfreezes the editor view, which enterEditText sets the other way.
     */
    public final void resetEditRects() {
        textDirection = -2;
        editRect.setEmpty();
        expandedRect.setEmpty();
        dragAnchorRect.setEmpty();
        tempRect.setEmpty();
        editorBelowRect.setEmpty();
        dragHandleRect.setEmpty();
        moveRect.setEmpty();
        cursorDragRect.setEmpty();
        PDFPageView view = pageView;
        view.editorHidden = false;
        view.editorFrozen = false;
    }

    /**
     * After this, textBlocks and images are null until new lists are assigned.
     */
    public final void resetAll() {
        textBlocks = null;
        clearActiveBlock();
        images = null;
        clearActiveImage();
        resetEditRects();
        clearSelection();
    }

    /**
     * Dropping the block also empties its handles, the caret and the selection, so no stale
     * geometry stays drawn.
     */
    public final void clearActiveBlock() {
        if (activeBlock != null) {
            activeBlock.selected = false;
        }
        activeBlock = null;
        moveStartRect.setEmpty();
        topLeftHandleRect.setEmpty();
        topRightHandleRect.setEmpty();
        bottomLeftHandleRect.setEmpty();
        bottomRightHandleRect.setEmpty();
        resetEditRects();
        clearSelection();
        invalidatePage();
    }

    public final void clearActiveImage() {
        if (activeImage != null) {
            activeImage.selected = false;
        }
        activeImage = null;
        pageView.refreshEditorOverlay();
    }

    public final void clearSelection() {
        selectedRects.clear();
        startHandleRect.setEmpty();
        startHandleTouchRect.setEmpty();
        endHandleRect.setEmpty();
        endHandleTouchRect.setEmpty();
        topOverflow = false;
        bottomOverflow = false;
        selectStartRect.setEmpty();
        selectEndRect.setEmpty();
        selectionStartRect.setEmpty();
        selectionEndRect.setEmpty();
        selectionFlags = 0;
    }

    /**
     * Finds the block by engine index and takes its new box, or empties its rectangle when the
     * engine returns none, then posts the result. Nothing happens for an index with no matching
     * block or an invalid page.
     */
    public final void refreshBlock(int blockIndex, BlockSelection selection) {
        List<BlockEntity> list = this.textBlocks;
        if (list != null && !list.isEmpty()) {
            BlockEntity found = null;
            for (BlockEntity block : list) {
                if (block != null && block.index == blockIndex) {
                    found = block;
                    break;
                }
            }
            if (found != null && isValidPage(this.pageIndex)) {
                RectF fullBox = core.editorGetBlockBox(this.pageIndex, blockIndex);
                if (fullBox != null) {
                    found.updateRect(fullBox);
                } else {
                    found.rectF.setEmpty();
                }
                mainHandler.post(new R1_2(1, this, found, selection));
            }
        }
    }

    /**
     * Picks what to scroll to by mode: caret, first selected line, active block or active image.
     * Nothing scrolls when the mode has no such rectangle.
     */
    public final void scrollToSelection() {
        RectF touchRect;
        if (state == EditMode.EDIT_TEXT && !editRect.isEmpty()) {
            touchRect = editRect;
        } else if (state == EditMode.SELECT_TEXT && !selectedRects.isEmpty()) {
            touchRect = selectedRects.get(0);
        } else if (state == EditMode.ADJUST_TEXT_BLOCK && activeBlock != null) {
            touchRect = activeBlock.rectF;
        } else if (state == EditMode.ADJUST_IMAGE && activeImage != null) {
            touchRect = activeImage.rectF;
        } else {
            touchRect = null;
        }
        if (touchRect != null && !touchRect.isEmpty()) {
            scrollTargetRect.set(touchRect);
            clampRect(true);
            PDFPageView pv = pageView;
            RectF target = scrollTargetRect;
            ViewParent parent = pv.getParent();
            if (parent instanceof PDFReaderView) {
                ((PDFReaderView) parent).scrollToPageRect(pv.pageNumber, target, false);
            }
        }
    }

    /**
     * The rotation composes onto the annotation's current matrix, pivoting on the image centre,
     * and is applied by the same ApplyMatrixTask used for resizing.
     */
    public final void rotateActiveImage(float degrees) {
        ImageBlockEntity image = this.activeImage;
        if (image == null) {
            return;
        }
        RectF rect = image.rectF;
        Log.d("TextEditorHelper", "rotateImage start degrees=" + degrees + ", page=" + this.pageIndex + ", rect="
                + (rect != null ? rect.toString() : "null"));
        final Matrix matrix = new Matrix();
        image.annotation.setMatrixValue(matrix);
        matrix.postRotate(degrees, image.rectF.centerX(), image.rectF.centerY());
        final int pageEdit = this.pageIndex;
        final Annotation annotation = image.annotation;
        enqueueTask(new ApplyMatrixTask(this, pageEdit, matrix, annotation));
    }

    /**
     * Must run on the main thread. The image, caret and selection are dropped before the block
     * becomes active. With skipRectUpdate false, SelectBlockTask is queued. With fitToPage, the
     * secondary view highlights the block in pixel coordinates.
     */
    public final void activateBlock(BlockEntity block, boolean fitToPage, boolean skipRectUpdate) {
        MainThreadChecker.check();
        clearActiveImage();
        resetEditRects();
        clearSelection();
        activeBlock = block;
        moveStartRect.setEmpty();
        layoutBlockHandles(block.rectF);
        if (!skipRectUpdate) {
            int page = pageIndex;
            enqueueTask(new SelectBlockTask(this, page, block, false, null));
        }
        pageView.refreshSelectionState();
        pageView.redrawPage();

        if (fitToPage) {
            RectF blockRect = block.rectF;
            int kind = block.highlightKind;
            PDFPageView sv = secondaryPageView;
            if (sv != null) {
                float scale = pageView.getEditorScale();
                sv.highlightBlock(kind, new RectF(blockRect.left * scale, blockRect.top * scale,
                        blockRect.right * scale, blockRect.bottom * scale));
            }
        }
    }

    /**
     * Must run on the main thread. Only one of an active block and an active image exists at a
     * time: the block is cleared before the image becomes active.
     */
    public final void activateImage(ImageBlockEntity image) {
        MainThreadChecker.check();
        if (secondaryPageView != null) {
            secondaryPageView.clearHighlight();
        }
        clearActiveBlock();
        activeImage = image;
        pageView.refreshSelectionState();

        RectF rect = image.rectF;
        PDFPageView sv = secondaryPageView;
        if (sv != null) {
            float scale = pageView.getEditorScale();
            sv.highlightRect(new RectF(rect.left * scale, rect.top * scale,
                    rect.right * scale, rect.bottom * scale));
        }
    }

    /**
     * Needs an active block, selected lines and both end rectangles. The ends are copied into the
     * reader's selectionAnchors. The task reads selectStartRect and selectEndRect when it runs, so
     * it always sends the newest ends to editorSelect.
     */
    public final void applySelectionToCore() {
        if (this.activeBlock != null && !this.selectedRects.isEmpty() && !this.selectStartRect.isEmpty() && !this.selectEndRect.isEmpty()) {
            View view = pageView;
            RectF startRect = selectStartRect;
            RectF endRect = selectEndRect;
            ViewParent parent = view.getParent();
            if (parent instanceof PDFReaderView) {
                SelectionAnchors anchors = ((PDFReaderView) parent).selectionAnchors;
                if (anchors != null) {
                    RectF cursor = anchors.cursorRect;
                    if (cursor != null) {
                        cursor.setEmpty();
                    }
                    if (anchors.startRect == null) {
                        anchors.startRect = new RectF();
                    }
                    if (anchors.endRect == null) {
                        anchors.endRect = new RectF();
                    }
                    anchors.startRect.set(startRect);
                    anchors.endRect.set(endRect);
                }
            }
            final int page = this.pageIndex;
            final BlockEntity block = this.activeBlock;
            enqueueTask(new ControllerRef(this) {
                @Override
                public final int getPriority() {
                    return 80;
                }

                @Override
                public final void run() {
                    TextEditorHelper helper = TextEditorHelper.this;
                    if (helper.core != null && page == helper.pageIndex && helper.state == EditMode.SELECT_TEXT && block != null
                            && helper.isValidPage(page)) {
                        RectF[] result = helper.core.editorSelect(page, block.index, helper.selectStartRect.centerX(),
                                helper.selectStartRect.centerY(), helper.selectEndRect.centerX(), helper.selectEndRect.centerY());
                        ZjPDFCore.SelectInfo info = helper.core.editorGetSelectInfo();
                        if (info != null) {
                            helper.mainHandler.post(new SelectInfoUpdate(17, this, info));
                        }
                        if (result != null && result.length > 0) {
                            helper.mainHandler.post(new ActivityViewRemover(11, this, result));
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies a style change to a selection. The variant of the engine save call depends on the
     * selection kind. The undo counter's growth decides whether an action is recorded: 3 before
     * and 4 after records one. AUTO_APPLY_FONT is never recorded. A CHANGE_FONT that added undo
     * steps sets tempSaveFontChanged.
     */
    public final void applyStyleChange(final int page, final BlockEntity block, final BlockSelection selection, final ZjPDFCore.SelectInfo info) {
        enqueueTask(new ControllerRef(this) {
            @Override
            public final int getPriority() {
                return 90;
            }

            @Override
            public final void run() {
                TextEditorHelper helper = TextEditorHelper.this;
                if (helper.core != null && page == helper.pageIndex && block == helper.activeBlock && info == helper.editSelectInfo
                        && helper.state == EditMode.SELECT_TEXT && helper.isValidPage(page)) {
                    int canUndoBefore = helper.core.editorCanUndo();
                    if (selection == BlockSelection.CHANGE_TEXT_SIZE) {
                        helper.core.editorSelectSetFontStyleExactAndSave(page, info);
                    } else if (selection == BlockSelection.AUTO_APPLY_FONT) {
                        helper.core.editorSelectSetFontStyleAndDirectSave(page, info);
                    } else {
                        helper.core.editorSelectSetFontStyleAndSave(page, info);
                    }
                    int undoGained = helper.core.editorCanUndo() - canUndoBefore;
                    if (selection != BlockSelection.AUTO_APPLY_FONT && undoGained > 0) {
                        helper.core.recordEditorTextOrImageAction(page, true);
                    }
                    if (undoGained > 0 && selection == BlockSelection.CHANGE_FONT) {
                        info.tempSaveFontChanged = true;
                    }
                    postPageRefresh(helper);
                    helper.refreshBlock(block.index, selection);
                    updateSelectionHandles(helper, page, block.index, selection);
                    helper.mainHandler.post(new ValueUpdate(12, this, selection));
                }
            }
        });
    }

    /**
     * Loading blocks and images depends on pageIndex already being set; with -1 only the core is
     * stored.
     */
    public final void setCore(ZjPDFCore core) {
        this.core = core;
        Log.e("TextEditorHelper", "setCore page:" + this.pageIndex + " state:" + this.state);
        if (this.pageIndex >= 0) {
            int pageIndex2 = this.pageIndex;
            enqueueTask(new LoadBlocksTask2(this, pageIndex2));
            int pageIndex3 = this.pageIndex;
            enqueueTask(new LoadImagesTask(this, pageIndex3, false));
            this.pageView.invalidate();
        }
    }

    /**
     * Same flow as applyStyleChange, but for ADJUST_TEXT_BLOCK with adjustSelectInfo. It posts UI
     * updates instead of recomputing selection handles.
     */
    public final void applyBlockStyleChange(final int page, final BlockEntity block, final BlockSelection selection, final ZjPDFCore.SelectInfo info) {
        enqueueTask(new ControllerRef(this) {
            @Override
            public final int getPriority() {
                return 90;
            }

            @Override
            public final void run() {
                TextEditorHelper helper = TextEditorHelper.this;
                if (helper.core != null && page == helper.pageIndex && block == helper.activeBlock && info == helper.adjustSelectInfo
                        && helper.state == EditMode.ADJUST_TEXT_BLOCK && helper.isValidPage(page)) {
                    int canUndoBefore = helper.core.editorCanUndo();
                    if (selection == BlockSelection.CHANGE_TEXT_SIZE) {
                        helper.core.editorSelectSetFontStyleExactAndSave(page, info);
                    } else if (selection == BlockSelection.AUTO_APPLY_FONT) {
                        helper.core.editorSelectSetFontStyleAndDirectSave(page, info);
                    } else {
                        helper.core.editorSelectSetFontStyleAndSave(page, info);
                    }
                    int undoGained = helper.core.editorCanUndo() - canUndoBefore;
                    if (selection != BlockSelection.AUTO_APPLY_FONT && undoGained > 0) {
                        helper.core.recordEditorTextOrImageAction(page, true);
                    }
                    if (undoGained > 0 && selection == BlockSelection.CHANGE_FONT) {
                        info.tempSaveFontChanged = true;
                    }
                    helper.mainHandler.post(new ActionRunnable(16, helper.pageView));
                    helper.mainHandler.post(new FontSelectionUpdate(10, this, selection));
                    postPageRefresh(helper);
                    helper.refreshBlock(block.index, selection);
                }
            }
        });
    }

    /**
     * Works in view pixels. Example: handleGap 20, right edge 100 and scale 2 give x 200. An LTR
     * handle spans 200..240 and its touch area 180..260. A handle that would extend below the
     * view's height is drawn above the text instead.
     */
    public final void layoutEndHandle(float scale, RectF rect) {
        boolean rtl = isRightToLeft();
        float x = (rtl ? rect.left : rect.right) * scale;
        float top = rect.top * scale;
        float bottom = rect.bottom * scale;
        float size = handleGap;
        int height = pageView.getHeight();
        float left = rtl ? x - size * 2.0F : x;
        float right = rtl ? x : size * 2.0F + x;
        float touchLeft = rtl ? x - size * 3.0F : x - size;
        float touchRight = rtl ? x + size : x + size * 3.0F;
        RectF touchRect = endHandleTouchRect;
        RectF handleRect = endHandleRect;
        if (height > 0) {
            float handleHeight = size * 2.0F;
            // flip the handle above the text when it would leave the view
            if (bottom + handleHeight > height) {
                bottomOverflow = true;
                handleRect.set(left, top - handleHeight, right, top);
                touchRect.set(touchLeft, top - 3.0F * size, touchRight, top + size);
                return;
            }
        }
        bottomOverflow = false;
        handleRect.set(left, bottom, right, 2.0F * size + bottom);
        touchRect.set(touchLeft, bottom - size, touchRight, size * 3.0F + bottom);
    }

    /**
     * Mirror of layoutEndHandle. The start handle normally sits above the text and moves below
     * when its top would be negative. Unlike the end handle, no view height is needed.
     */
    public final void layoutStartHandle(float scale, RectF rect) {
        boolean rtl = isRightToLeft();
        float x = (rtl ? rect.right : rect.left) * scale;
        float top = rect.top * scale;
        float bottom = rect.bottom * scale;
        float size = handleGap;
        float left = rtl ? x : x - size * 2.0F;
        float right = rtl ? size * 2.0F + x : x;
        float touchLeft = rtl ? x - size : x - size * 3.0F;
        float touchRight = rtl ? size * 3.0F + x : x + size;
        float handleHeight = 2.0F * size;
        float handleTop = top - handleHeight;
        RectF touchRect = startHandleTouchRect;
        RectF handleRect = startHandleRect;
        // flip the handle below the text when it would leave the view
        if (handleTop < 0.0F) {
            topOverflow = true;
            handleRect.set(left, bottom, right, handleHeight + bottom);
            touchRect.set(touchLeft, bottom - size, touchRight, size * 3.0F + bottom);
            return;
        }
        topOverflow = false;
        handleRect.set(left, handleTop, right, top);
        touchRect.set(touchLeft, top - 3.0F * size, touchRight, top + size);
    }

    /**
     * The caret goes on the box's right edge when direction is 0 with even bidi, or direction is
     * −1 with odd bidi; otherwise on its left edge. Example: box 10..30, handleWidth 4 and scale 2
     * give a caret of 29..31 on the right.
     */
    public final void computeEditRect(ZjPDFCore.DotInfo dotInfo, float scale) {
        int bidi = dotInfo.bidi;
        this.textDirection = bidi;
        int direction = dotInfo.direction;
        float editX = (direction == 0 && (bidi & 1) == 0 || direction == -1 && (bidi & 1) != 0) ? dotInfo.box.right : dotInfo.box.left;
        float halfSize = handleWidth / 2.0F / scale;
        RectF box = dotInfo.box;
        this.editRect.set(editX - halfSize, box.top, editX + halfSize, box.bottom);
    }

    /**
     * The local rectangle moves at once for feedback. The task saves the move only if the page is
     * unchanged, the mode is still ADJUST_TEXT_BLOCK and the same block index is still active.
     */
    public final void translateBlock(int blockIndex, float dx, float dy) {
        pendingRedraw = false;
        int page = this.pageIndex;
        if (activeBlock != null && activeBlock.index == blockIndex) {
            RectF moved = new RectF(activeBlock.rectF);
            moved.offset(dx, dy);
            if (activeBlock != null && !moved.isEmpty()) {
                activeBlock.updateRect(moved);
                layoutBlockHandles(activeBlock.rectF);
            }
        }
        enqueueTask(new TimedTask() {
            @Override
            public final int getPriority() {
                return 90;
            }

            @Override
            public final void run() {
                TextEditorHelper helper = TextEditorHelper.this;
                if (helper.core != null && page == helper.pageIndex && helper.state == EditMode.ADJUST_TEXT_BLOCK
                        && helper.activeBlock != null && helper.activeBlock.index == blockIndex && helper.isValidPage(page)) {
                    helper.core.editorTranslateBlockAndSave(page, blockIndex, dx, dy);
                    helper.core.recordEditorTextOrImageAction(page, true);
                    postPageRefresh(helper);
                    helper.refreshBlock(blockIndex, null);
                    PDFPageView secondary = helper.secondaryPageView;
                    if (secondary != null) {
                        secondary.onBlockMoved();
                    }
                }
            }
        });
    }

    /**
     * previousState is updated before the checks that read it. An edit request is sent on entering
     * ADJUST_TEXT_BLOCK, or going from NONE to EDIT_TEXT, with an active block. ADJUST_IMAGE sends
     * the image index.
     */
    public final void setState(EditMode newState) {
        previousState = state;
        state = newState;
        if ((newState == EditMode.ADJUST_TEXT_BLOCK || (previousState == EditMode.NONE && newState == EditMode.EDIT_TEXT))
                && activeBlock != null && pageIndex >= 0) {
            pageView.submitEditRequest(new PageEditRequest(pageView, pageIndex, activeBlock.index, -1));
        }
        if (newState == EditMode.ADJUST_IMAGE && activeImage != null && pageIndex >= 0) {
            pageView.submitEditRequest(new PageEditRequest(pageView, pageIndex, -1, activeImage.annotation.getImgIndex()));
        }
        if (newState == EditMode.EDIT_TEXT) {
            pageView.revealEditRect(editRect);
        }
        // Every change except NONE to NONE is reported to the secondary view.
        if (previousState != EditMode.NONE || newState != EditMode.NONE) {
            if (secondaryPageView != null) {
                secondaryPageView.notifyModeChanged(newState);
            }
        }
    }

    /**
     * For empty blocks, the caret is shrunk by 18% of its height at top and bottom and shifted
     * sideways by the same amount, to the left when bit 0 of textDirection is set. Example: height
     * 50 gives 9.
     */
    public final void expandEditRect() {
        this.expandedRect.set(this.editRect);
        BlockEntity block = this.activeBlock;
        if (block != null && block.empty && !this.editRect.isEmpty()) {
            float offset = this.editRect.height() * 0.18f;
            float tiltOffset = (this.textDirection & 1) != 0 ? -offset : offset;
            this.expandedRect.set(this.editRect.left + tiltOffset, this.editRect.top + offset, this.editRect.right + tiltOffset, this.editRect.bottom - offset);
        }
    }

    /**
     * Must run on the main thread. Setting the same mode only refreshes handles and scrolls.
     * Otherwise the old mode's state is torn down first. Leaving EDIT_TEXT commits editor text
     * unless going to SELECT_TEXT.
     */
    public final void changeState(EditMode newState) {
        MainThreadChecker.check();
        EditMode oldState = this.state;
        this.pendingRedraw = false;

        if (oldState == newState) {
            if (newState == EditMode.SELECT_TEXT) {
                layoutSelectionHandles();
            }
            scrollToSelection();
            return;
        }

        // leaving any text mode for NONE drops the active block
        if (newState == EditMode.NONE) {
            if (oldState == EditMode.ADJUST_TEXT_BLOCK || oldState == EditMode.EDIT_TEXT || oldState == EditMode.SELECT_TEXT) {
                clearActiveBlock();
            }
        }

        if (oldState == EditMode.EDIT_TEXT) {
            if (newState != EditMode.SELECT_TEXT) {
                EditorView editorView = pageView.getEditorView();
                if (editorView != null) {
                    editorView.stopEditing();
                    editorView.commitText();
                }
            }
            resetEditRects();
        } else if (oldState == EditMode.SELECT_TEXT) {
            clearSelection();
        } else if (oldState == EditMode.ADJUST_IMAGE && newState == EditMode.NONE) {
            clearActiveImage();
        }

        setState(newState);

        if (newState == EditMode.SELECT_TEXT) {
            layoutSelectionHandles();
        }
        scrollToSelection();
        this.pendingRedraw = false;
    }

    /**
     * Trims scrollTargetRect to the page view. With zoom true the rectangle is in page units and
     * is compared after scaling; with false it is already in pixels. Example: width 1080 at scale
     * 2 limits right to 540. An unmeasured size of 0 skips that side.
     */
    public final void clampRect(boolean zoom) {
        RectF rect = scrollTargetRect;
        if (rect.left < 0.0F) {
            rect.left = 0.0F;
        }
        if (rect.top < 0.0F) {
            rect.top = 0.0F;
        }
        PDFPageView view = pageView;
        float scale = zoom ? view.getEditorScale() : 1.0f;
        if (rect.right * scale > view.getMeasuredWidth() && view.getMeasuredWidth() > 0) {
            float maxRight = view.getMeasuredWidth() / scale;
            rect.right = maxRight;
            // Keeps the rectangle non-empty when it started beyond the limit: left is placed 1
            // unit before the new right.
            if (rect.left > maxRight) {
                rect.left = maxRight - 1.0f;
            }
        }
        if (rect.bottom * scale > view.getMeasuredHeight() && view.getMeasuredHeight() > 0) {
            float maxBottom = view.getMeasuredHeight() / scale;
            rect.bottom = maxBottom;
            if (rect.top > maxBottom) {
                rect.top = maxBottom - 1.0f;
            }
        }
    }

    /**
     * Same target choice as focusEditor's. The block is used only when includeBlock is set.
     */
    public final void scrollToEditPosition(boolean includeBlock) {
        scrollTargetRect.setEmpty();
        if (state == EditMode.EDIT_TEXT && !editRect.isEmpty()) {
            scrollTargetRect.set(editRect);
        } else if (state == EditMode.SELECT_TEXT && !selectEndRect.isEmpty()) {
            scrollTargetRect.set(selectEndRect);
        } else if (includeBlock && state == EditMode.ADJUST_TEXT_BLOCK && activeBlock != null) {
            scrollTargetRect.set(activeBlock.rectF);
        }
        if (!scrollTargetRect.isEmpty()) {
            clampRect(true);
            PDFPageView pv = pageView;
            RectF target = scrollTargetRect;
            ViewParent parent = pv.getParent();
            if (parent instanceof PDFReaderView) {
                ((PDFReaderView) parent).scrollToPageRect(pv.pageNumber, target);
            }
        }
    }

    /**
     * Finds the topmost and bottommost lines, then the outermost edge among lines sharing those
     * tops. For LTR that is the leftmost start and the rightmost end. The end character rectangles
     * keep their widths. The pixel handles are laid out even when the guard fails.
     */
    public final void layoutSelectionHandles() {
        if (activeBlock != null && !selectedRects.isEmpty() && !selectStartRect.isEmpty() && !selectEndRect.isEmpty() && state == EditMode.SELECT_TEXT) {
            boolean rtl = (selectionFlags & 1) != 0;
            RectF startRef = selectedRects.get(0);
            RectF endRef = selectedRects.get(0);
            for (RectF r : selectedRects) {
                float top = r.top;
                if (top < startRef.top) {
                    startRef = r;
                }
                if (top > endRef.top) {
                    endRef = r;
                }
            }
            // -3.4028235E38f equals -Float.MAX_VALUE, so any real edge replaces these starting
            // values.
            float startEdge = rtl ? -3.4028235E38f : Float.MAX_VALUE;
            float endEdge = rtl ? Float.MAX_VALUE : -3.4028235E38f;
            for (RectF r : selectedRects) {
                if (r.top == startRef.top) {
                    startEdge = rtl ? Math.max(startEdge, r.right) : Math.min(startEdge, r.left);
                }
                if (r.top == endRef.top) {
                    endEdge = rtl ? Math.min(endEdge, r.left) : Math.max(endEdge, r.right);
                }
            }
            float startHandleWidth = selectStartRect.width();
            float endHandleWidth = selectEndRect.width();
            if (!rtl) {
                selectStartRect.set(startEdge, startRef.top, startHandleWidth + startEdge, startRef.bottom);
                selectEndRect.set(endEdge - endHandleWidth, endRef.top, endEdge, endRef.bottom);
            } else {
                selectStartRect.set(startEdge - startHandleWidth, startRef.top, startEdge, startRef.bottom);
                selectEndRect.set(endEdge, endRef.top, endHandleWidth + endEdge, endRef.bottom);
            }
        }
        float scale = pageView.getEditorScale();
        layoutStartHandle(scale, selectStartRect);
        layoutEndHandle(scale, selectEndRect);
    }

    public final void clampSelectionRects(RectF requestStart, RectF requestEnd, boolean isRTL) {
        RectF endLimit = selectionEndRect;
        RectF startLimit = selectionStartRect;
        if (isRTL) {
            requestStart.right = Math.max(requestStart.left, Math.min(requestStart.right, startLimit.right));
            requestEnd.left = Math.min(requestEnd.right, Math.max(requestEnd.left, endLimit.left));
        } else {
            requestStart.left = Math.min(requestStart.right, Math.max(requestStart.left, startLimit.left));
            requestEnd.right = Math.max(requestEnd.left, Math.min(requestEnd.right, endLimit.right));
        }
        if (requestStart == requestEnd) {
            // a single-line selection must not collapse past the opposite handle
            RectF end = selectEndRect;
            boolean pastEnd = isRTL ? requestStart.right < end.right : requestStart.left > end.left;
            RectF start = selectStartRect;
            boolean beforeStart = isRTL ? requestStart.left > start.left : requestStart.right < start.right;
            if (draggingStartHandle && pastEnd) {
                requestStart.left = end.left;
                requestStart.right = end.right;
                return;
            }
            if (draggingEndHandle && beforeStart) {
                requestStart.left = start.left;
                requestStart.right = start.right;
            }
        }
    }

    /**
     * Acts only on the active block. Local state is cleared and the mode set to NONE before the
     * engine delete is queued. If the page still has blocks but none passes createTextBlock,
     * nothing is posted.
     */
    public final void deleteBlock(final BlockEntity block) {
        if (block != null && this.activeBlock == block) {
            final int page = this.pageIndex;
            final int bi = block.index;
            boolean handled;
            if (bi >= 0 && this.undoPage == page && this.undoBlockIndex == bi) {
                this.undoPage = -1;
                this.undoBlockIndex = -1;
                handled = true;
            } else {
                handled = false;
            }
            clearActiveBlock();
            setState(EditMode.NONE);
            pageView.invalidate();
            final boolean emptyHandled = handled;
            enqueueTask(new ControllerRef(this) {
                @Override
                public final int getPriority() {
                    return 90;
                }

                @Override
                public final void run() {
                    TextEditorHelper helper = TextEditorHelper.this;
                    if (helper.core != null && page == helper.pageIndex && block != null && helper.isValidPage(page)) {
                        helper.core.editorDeleteBlockAndSave(page, block.index);
                        if (!emptyHandled) {
                            helper.core.recordEditorTextOrImageAction(page, true);
                        }
                        PDFPageView secondary = helper.secondaryPageView;
                        if (secondary != null) {
                            secondary.removeBlockView(page);
                        }
                        postPageRefresh(helper);
                        ArrayList<BlockEntity> found = new ArrayList<>();
                        int blockLen = helper.core.editorGetBlockLen(page);
                        float pageWidth = getPageWidth(helper, page);
                        if (blockLen > 0) {
                            for (int i = 0; i < blockLen; i++) {
                                BlockEntity entity = createTextBlock(helper, page, i, pageWidth);
                                if (entity != null) {
                                    found.add(entity);
                                }
                            }
                            if (!found.isEmpty()) {
                                helper.mainHandler.post(new BlockListUpdate(11, this, found));
                                return;
                            }
                        } else {
                            helper.mainHandler.post(new ViewUpdateTask(16, this));
                        }
                    }
                }
            });
        }
    }

    /**
     * Refreshes only the overlay, not the page bitmap.
     */
    public final void invalidatePage() {
        pageView.refreshOverlay();
    }

    /**
     * Shown only while a block is active and a selection info exists.
     */
    public final void showEditSelectInfo(BlockSelection selection) {
        if (activeBlock != null && editSelectInfo != null) {
            PDFPageView secondary = secondaryPageView;
            if (secondary != null) {
                secondary.showSelectInfo(selection, editSelectInfo);
            }
        }
    }

    public final void showActiveFont(BlockSelection selection) {
        ZjPDFCore.FontInfo font = activeFont;
        if (activeBlock != null && font != null) {
            PDFPageView secondary = secondaryPageView;
            if (secondary != null) {
                secondary.showFontInfo(selection, font);
            }
        }
    }

    /**
     * The ADJUST_TEXT_BLOCK counterpart of showEditSelectInfo, using adjustSelectInfo.
     */
    public final void showAdjustSelectInfo(BlockSelection selection) {
        if (activeBlock != null && adjustSelectInfo != null) {
            PDFPageView secondary = secondaryPageView;
            if (secondary != null) {
                secondary.showSelectInfo(selection, adjustSelectInfo);
            }
        }
    }

    public final void computeScaledBlockRect() {
        if (activeBlock != null && !activeBlock.rectF.isEmpty() && !selectedRects.isEmpty()) {
            RectF rect = new RectF(activeBlock.rectF);
            if (secondaryPageView != null) {
                float scale = pageView.getEditorScale();
                rect.left *= scale;
                rect.top *= scale;
                rect.right *= scale;
                rect.bottom *= scale;
            }
        }
    }

    /**
     * useOriginal is passed straight to editorSelectBlock. The selected areas come back to the
     * main thread through a ValueUpdate.
     */
    public final void selectBlock(int pageNo, BlockEntity block, boolean useOriginal) {
        if (!isValidPage(pageNo)) {
            return;
        }
        RectF[] selected = core.editorSelectBlock(pageNo, block.index, useOriginal);
        mainHandler.post(new ValueUpdate(11, this, selected));
    }

    /**
     * Returns the live field, so resetEditRects empties what callers hold.
     */
    public final RectF getEditRect() {
        return editRect;
    }

    /**
     * Each point is nudged outward by 10% of minSize (left for start, right for end) before the
     * character lookup, falling back to the exact point. When both points are given, the end's
     * result is the one kept. A failed lookup posts a PostDelay instead.
     */
    public final void moveSelectionHandles(final int page, final PointF start, final PointF end) {
        final BlockEntity block = activeBlock;
        final ZjPDFCore.SelectInfo info = editSelectInfo;

        enqueueTask(new ControllerRef(this) {
            @Override
            public final int getPriority() {
                return 80;
            }

            @Override
            public final void run() {
                TextEditorHelper helper = TextEditorHelper.this;
                if (helper.core == null || page != helper.pageIndex || helper.state != EditMode.SELECT_TEXT) return;
                if (block == null || block != helper.activeBlock || info == null || !helper.isValidPage(page)) return;
                if (start == null && end == null) return;
                RectF rect = new RectF();
                if (start != null) {
                    rect = helper.core.locateCharFromPoint(page, new PointF(start.x - info.minSize * 0.1F, start.y), block.index, true);
                    if (rect == null) {
                        rect = helper.core.locateCharFromPoint(page, start, block.index, true);
                    }
                }
                if (end != null) {
                    rect = helper.core.locateCharFromPoint(page, new PointF(info.minSize * 0.1F + end.x, end.y), block.index, true);
                    if (rect == null) {
                        rect = helper.core.locateCharFromPoint(page, end, block.index, true);
                    }
                }
                if (rect != null && !rect.isEmpty()) {
                    helper.mainHandler.post(new SelectionMove(2, this, start, rect, end));
                    return;
                }
                helper.mainHandler.post(new PostDelay(27, this));
            }
        });
    }

    /**
     * Returns true when the target is already visible enough, or when there is nothing to show.
     * Otherwise it scrolls and returns false. The reader's relocation offset shrinks its visible
     * height: 2000 − 200 leaves 1800, so a page ending at 1900 loses 100 px from its visible
     * bottom.
     */
    public final boolean ensureCursorVisible(boolean includeBlock) {
        if (pageView.isAttachedToWindow() && pageView.getParent() instanceof PDFReaderView) {
            PDFReaderView parent = (PDFReaderView) pageView.getParent();
            RelocationOffsetConfig offsetConfig = parent.getOnRelocationOffsetConfig();
            int offset = offsetConfig != null ? ((OffsetProvider) offsetConfig).getOffset() : 0;
            int visibleHeight = Math.max(parent.getMeasuredHeight() - offset, 0);
            parentBoundsRect.set(0.0F, 0.0F, parent.getMeasuredWidth(), visibleHeight);
            viewRect.set(pageView.getLeft(), pageView.getTop(), pageView.getRight(), pageView.getBottom());
            if (RectF.intersects(parentBoundsRect, viewRect)) {
                // visible part of the page in page coordinates
                viewRect.set(0.0F, 0.0F, pageView.getMeasuredWidth(), pageView.getMeasuredHeight());
                if (pageView.getLeft() < 0) {
                    viewRect.left -= (float) pageView.getLeft();
                }
                if (pageView.getTop() < 0) {
                    viewRect.top -= (float) pageView.getTop();
                }
                if (pageView.getRight() > parent.getMeasuredWidth()) {
                    viewRect.right -= (float) (pageView.getRight() - parent.getMeasuredWidth());
                }
                if (pageView.getBottom() > visibleHeight) {
                    viewRect.bottom -= (float) (pageView.getBottom() - visibleHeight);
                }
                float editorScale = pageView.getEditorScale();
                scrollTargetRect.setEmpty();
                EditMode current = state;
                EditMode adjustBlock = EditMode.ADJUST_TEXT_BLOCK;
                if (current == EditMode.EDIT_TEXT && !editRect.isEmpty()) {
                    scrollTargetRect.set(editRect.left * editorScale, editRect.top * editorScale, editRect.right * editorScale,
                            editRect.bottom * editorScale);
                } else if (state == EditMode.SELECT_TEXT && !selectEndRect.isEmpty()) {
                    scrollTargetRect.set(selectEndRect.left * editorScale, selectEndRect.top * editorScale,
                            selectEndRect.right * editorScale, selectEndRect.bottom * editorScale);
                } else if (includeBlock && state == adjustBlock && activeBlock != null) {
                    scrollTargetRect.set(activeBlock.rectF.left * editorScale, activeBlock.rectF.top * editorScale,
                            activeBlock.rectF.right * editorScale, activeBlock.rectF.bottom * editorScale);
                }
                if (!scrollTargetRect.isEmpty()) {
                    clampRect(false);
                    RectF target = scrollTargetRect;
                    // A target smaller than the view must fit wholly inside it. A wider or taller
                    // target needs only its centre inside, or, in ADJUST_TEXT_BLOCK, any overlap.
                    if (viewRect.width() > target.width() && viewRect.height() > target.height() && !viewRect.contains(target)
                            || viewRect.width() < target.width() && (!viewRect.contains(target.centerX(), target.centerY())
                            && state != adjustBlock || !RectF.intersects(viewRect, target) && state == adjustBlock)
                            || viewRect.height() < target.height()
                            && (!viewRect.contains(target.centerX(), target.centerY()) && state != adjustBlock
                            || !RectF.intersects(viewRect, target) && state == adjustBlock)) {
                        scrollToEditPosition(includeBlock);
                        return false;
                    }
                }
                return true;
            }
        }
        scrollToEditPosition(includeBlock);
        return false;
    }
}
