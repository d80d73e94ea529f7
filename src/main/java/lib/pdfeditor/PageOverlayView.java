/*
 * Draws the transient overlay layer of one PDF page and keeps that page's floating popups in step
 * with it. On every draw it paints search hits and highlighted links, the annotation selection, an
 * item selection box with corner handles, annotations and placed bitmaps. All of these are
 * converted from page units to pixels by a zoom-derived scale. Between drawing passes it creates,
 * positions, shows, updates or dismisses up to five PopupWindows kept on the PDFPageView and
 * reached through PageView static accessors. Popup positions come from the window locations of the
 * parent PageView and the enclosing PDFReaderView, so without a PDFReaderView parent only the
 * search and link highlights are drawn.
 */
package lib.pdfeditor;

import app.rate.MultiClickListener;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import actions.DispatchClickListener;
import annot.AnnotationController;
import callback.CallbackRegistry;
import app.rate.ActionClickListener;
import click.RateClickListener;
import app.dialog.ClickHandler5;
import app.click.ClickDispatcher2;
import app.editor.DeleteImageTask;
import app.editor.EditMode;
import app.editor.ImageBlockEntity;
import app.editor.TextEditorHelper;
import events.Callback;
import app.ui.handlers.SelectionClickListener;
import reader.ReaderHost;
import util.Pair2;

import java.util.ArrayList;
import java.util.Iterator;
import elvibex.office.viewer.filereader.R;

/**
 * A View stacked over a PDFPageView whose onDraw both paints the page's selection visuals and
 * drives its popups. It keeps no document state of its own: apart from scratch rectangles and
 * paints, everything it reads or writes lives on the page field, so popup positions and selection
 * extents survive from one draw to the next there.
 */
public final class PageOverlayView extends View {
    /**
     * Scratch union of the TextChar rectangles reported by the visitor in the text walk, in page
     * units. begin() folds a non-empty value into selectionBounds and paints it as one highlight
     * line, and end() empties it, so it never carries characters across the boundaries the visitor
     * reports.
     */
    public final RectF textBounds = new RectF();
    /**
     * Shared paint reused by the highlight, annotation-selection and item-box passes. Each pass
     * sets its own style, colour and width first because the paint is mutated in place; onDraw
     * also resets its stroke width at the start because the item-box pass leaves it at
     * handleStrokeWidth.
     */
    public final Paint strokePaint;
    /**
     * Pixel width applied to strokePaint at the start of every draw; it also pads each text-line
     * highlight rectangle by this much above and below.
     */
    public final int strokeWidth;
    /**
     * Paint used only for the per-line highlight rectangles drawn while the page is in
     * Annot_After_Select mode.
     */
    public final Paint highlightPaint;
    /**
     * Page whose state this overlay draws and whose popup fields and positions it writes back.
     */
    public final PDFPageView page;
    /**
     * Pixel gap left between an anchor's top and the popup's bottom when the annotation or image
     * popup falls back to placement relative to this view's own window location.
     */
    public final int popupGap;
    /**
     * Union, in page units, of the highlight rectangles or selected text lines found during the
     * current draw. It is emptied before each annotation pass and later scaled to anchor the
     * annotation action popup.
     */
    public final RectF selectionBounds = new RectF();
    /**
     * Pixel gap used by the text popup's fallback placement, passed as extra gap to
     * clampPopupPosition when an annotation is also selected, and always passed for the fill
     * popup.
     */
    public final int popupMargin;
    /**
     * Stroke width for the item selection box edges and handle rings; each handle's inner fill
     * radius is handleRadius minus this value, which leaves a ring of this thickness.
     */
    public final int handleStrokeWidth;
    /**
     * Paint for the corner handles. It is reset part way through the item-box pass and
     * reconfigured at the start of the next one, so its state after a draw is the inner-fill
     * setup.
     */
    public final Paint handlePaint;
    /**
     * Amount, in page units, by which the item selection box is grown on every side before
     * scaling; the popup anchor width and height therefore grow by twice this value.
     */
    public final int handleInset;
    /**
     * Pixel radius of the corner handle circles; box edges start and stop this far from each
     * handle centre, and the fallback delete popup is lifted by it.
     */
    public final int handleRadius;
    /**
     * Paint passed to PageView.drawAnnotations and used for page bitmaps; its colour filter is
     * replaced per bitmap and cleared after the loop.
     */
    public final Paint bitmapPaint;
    /**
     * Reused two-int buffer for every getLocationInWindow call in a draw. Each call overwrites it,
     * so a fallback branch sees whichever view's location was written last, either this overlay's
     * or the parent PageView's.
     */
    public final int[] windowLocation = new int[2];

    /**
     * Stores the paints and pixel sizes exactly as given; the paint references are kept, not
     * copied, so any paint shared with the caller is changed by onDraw.
     */
    public PageOverlayView(PDFPageView page, Context context, Paint paint, int strokeWidth, Paint highlightPaint, int popupGap, int popupMargin, int handleStrokeWidth, Paint handlePaint, int handleInset, int handleRadius, Paint bitmapPaint) {
        super(context);
        this.page = page;
        this.strokePaint = paint;
        this.strokeWidth = strokeWidth;
        this.highlightPaint = highlightPaint;
        this.popupGap = popupGap;
        this.popupMargin = popupMargin;
        this.handleStrokeWidth = handleStrokeWidth;
        this.handlePaint = handlePaint;
        this.handleInset = handleInset;
        this.handleRadius = handleRadius;
        this.bitmapPaint = bitmapPaint;
    }

    /**
     * Runs one full pass in a fixed order: search and link highlights, the reader check,
     * aspect-ratio bookkeeping, the annotation popup, then the text, fill and image popups, the
     * item box and its popup, the orientation record, and finally annotations and bitmaps. The
     * order matters: drawScale comes from the annotation section, and lastOrientation is updated
     * only after both annotation-style popups have been compared against it.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke width is restored on every draw because the item-box pass leaves strokePaint
        // at handleStrokeWidth.
        float strokeWidthF = this.strokeWidth;
        Paint paint = this.strokePaint;
        paint.setStrokeWidth(strokeWidthF);
        Context context = this.page.context;
        int viewWidth;
        int viewHeight;
        int orientation;
        // Viewport size and orientation come from a ReaderHost context when one exists; otherwise
        // they come from display metrics and the system configuration. The host's landscape flag
        // is mapped to 2 and portrait to 1, matching Configuration's orientation values, so both
        // sources compare the same way later.
        if (context instanceof ReaderHost) {
            ReaderHost host = (ReaderHost) context;
            Pair2 viewSize = host.getViewSize();
            viewWidth = (Integer) viewSize.first;
            viewHeight = (Integer) viewSize.getSecond();
            orientation = host.isLandscape() ? 2 : 1;
        } else {
            viewWidth = context.getResources().getDisplayMetrics().widthPixels;
            viewHeight = context.getResources().getDisplayMetrics().heightPixels;
            orientation = Resources.getSystem().getConfiguration().orientation;
        }
        // Page-to-pixel factor: zoom times this view's width divided by the page width. For
        // example, with pageSize.x 612, a width of 1224 and zoom 1 the scale is 2, so a rectangle
        // edge at 100 is drawn at 200 pixels.
        final float scale = this.page.zoom * getWidth() / this.page.pageSize.x;
        // The text, cursor and image popups place themselves with editorScale rather than scale,
        // while the fill popup uses its anchor rectangle with no factor at all.
        float editorScale = this.page.getEditorScale();

        // Search result highlights
        RectF[] rects = SelectionHelper.rectsFor(this.page.selectionMode);
        // Each rectangle's position in the array is its hit index. Only when the page's selection
        // mode is the active one does the entry equal to getSelectedIndex get the current-hit
        // colour; null slots are skipped. With three hits and a selected index of 1, the middle
        // one gets the current-hit colour.
        if (!this.page.hideSelection && rects != null && rects.length > 0) {
            int length = rects.length;
            paint.setStyle(Paint.Style.FILL);
            for (int index = 0; index < length; index++) {
                RectF rect = rects[index];
                if (rect != null) {
                    if (this.page.selectionMode == SelectionHelper.activeMode && PageView.getSelectedIndex(this.page) == index) {
                        paint.setColor(context.getColor(R.color.search_current_hit));
                    } else {
                        paint.setColor(context.getColor(R.color.search_hit));
                    }
                    canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale, paint);
                }
            }
        }

        // Link highlights use a fixed colour value and are drawn only for links whose
        // isLinkHighlighting returns true; hideSelection suppresses them as it does search hits.
        if (!this.page.hideSelection && this.page.links != null && PageView.hasLinkHighlight(this.page)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(855676159);
            for (LinkInfo info : this.page.links) {
                if (info.isLinkHighlighting()) {
                    RectF rect = info.rect;
                    canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale, paint);
                }
            }
        }

        // selectionLocked is cleared on every draw and set again only when the page sits in a
        // PDFReaderView that has an annotation controller, so it always reflects the current draw.
        this.page.selectionLocked = false;
        ViewParent parent = this.page.getParent();
        PDFReaderView readerView;
        if (parent instanceof PDFReaderView) {
            readerView = (PDFReaderView) parent;
            AnnotationController controller = this.page.annotController;
            if (controller != null) {
                this.page.selectionLocked = controller.shouldLockSelection();
            }
        } else {
            readerView = null;
        }
        // Everything below needs the reader's geometry. Returning here also skips the dismiss
        // calls, so popups already showing stay as they are.
        if (readerView == null) {
            return;
        }

        // The reader width is remembered separately for each orientation the page has been drawn
        // in.
        if (orientation == 1) {
            this.page.portraitWidth = readerView.getWidth();
        }

        if (orientation == 2) {
            this.page.landscapeWidth = readerView.getWidth();
        }

        // Until both widths are known, the ratio is viewport width over height; afterwards it is
        // the current orientation's width over the other one. For example, portrait 1080 and
        // landscape 2340 give 1080/2340 ≈ 0.46 in portrait. A zero viewport dimension leaves the
        // previous ratio untouched.
        if (this.page.portraitWidth == 0 || this.page.landscapeWidth == 0) {
            if (viewWidth > 0 && viewHeight > 0) {
                this.page.aspectRatio = 1f * ((float) viewWidth) / ((float) viewHeight);
            }
        } else if (orientation == 1) {
            this.page.aspectRatio = 1f * ((float) this.page.portraitWidth) / ((float) this.page.landscapeWidth);
        } else {
            this.page.aspectRatio = 1f * ((float) this.page.landscapeWidth) / ((float) this.page.portraitWidth);
        }

        int[] location = this.windowLocation;
        float drawScale;

        // Annotation selection highlight and its action popup
        if (this.page.annotRect == null && this.page.highlightMap.isEmpty() || PageView.getSelectionInfo(this.page) == null) {
            // Reached when there is neither an annotation rectangle nor any highlight entry, or
            // when getSelectionInfo returns null; && binds before ||, so either case alone leads
            // here. drawScale is set to scale on this and every other path, which the item box and
            // bitmap passes rely on.
            drawScale = scale;
            this.page.dismissEditPopup();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(context.getColor(R.color.annot_selection));
            RectF bounds = this.selectionBounds;
            // bounds starts empty on each draw so only this draw's selection counts, while
            // page.annotRect keeps its extent between draws.
            bounds.setEmpty();
            // Outside Annot_After_Select the selection comes from the highlightMap keys. In
            // Annot_After_Select it comes from walking the selected text characters, which is
            // skipped while the reader scrolls.
            if (this.page.editMode != PageView.EditMode.Annot_After_Select) {
                // One rectangle is reused to hold each key's pixel-space copy for drawing.
                RectF scaledRect = new HighlightRect();
                if (!this.page.highlightMap.isEmpty()) {
                    Iterator<HighlightRect> iterator = this.page.highlightMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        HighlightRect rect = (HighlightRect) iterator.next();
                        // annotRect starts as a copy of the first key and from then on only grows,
                        // in page units. bounds receives the same unions but is rebuilt each draw.
                        scaledRect.set(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
                        RectF current = this.page.annotRect;
                        if (current == null) {
                            this.page.annotRect = new RectF(rect);
                            bounds.union(rect);
                        } else {
                            current.union(rect);
                            bounds.union(rect);
                        }
                        canvas.drawRect(scaledRect, paint);
                    }
                }
            } else if (!readerView.isScrolling()) {
                final PDFReaderView reader = readerView;
                // The visitor collects characters into textBounds, and on begin() folds a
                // non-empty run into selectionBounds and paints it. It closes over canvas and
                // scale from the enclosing draw.
                this.page.visitTextChars(new TextCharVisitor() {
                    public TextChar topLeftChar = null;

                    @Override
                    public final void begin() {
                        PageOverlayView overlay = PageOverlayView.this;
                        if (!overlay.textBounds.isEmpty()) {
                            overlay.selectionBounds.union(overlay.textBounds);
                            // Line highlights are skipped while the reader reports a drag. Each
                            // line is padded vertically by strokeWidth pixels, so a 10-unit-tall
                            // line at scale 2 with a 3-pixel stroke becomes 26 pixels tall.
                            if (overlay.page.editMode == PageView.EditMode.Annot_After_Select && !reader.dragging) {
                                RectF line = overlay.textBounds;
                                float inset = overlay.strokeWidth;
                                RectF rect = new RectF(line.left * scale, line.top * scale - inset, line.right * scale, line.bottom * scale + inset);
                                canvas.drawRect(rect, overlay.highlightPaint);
                            }
                        }
                    }

                    @Override
                    public final void visit(TextChar textChar) {
                        // The first character is taken, and a later one replaces it only if it is
                        // both at or left of and at or above the current one. From (50,100), a
                        // character at (40,90) replaces it; one at (40,110) does not.
                        RectF current = this.topLeftChar;
                        if (current == null) {
                            this.topLeftChar = textChar;
                        } else if (textChar.left <= current.left && textChar.top <= current.top) {
                            this.topLeftChar = textChar;
                        }
                        PageOverlayView.this.textBounds.union(textChar);
                    }

                    @Override
                    public final void end() {
                        // Clearing here means the next begin() only sees characters visited after
                        // this point.
                        PageOverlayView.this.textBounds.setEmpty();
                    }
                }, false);
            }

            // False only when no bounds were gathered and the highlight map is empty, as happens
            // when the text walk was skipped or found no characters.
            boolean hasBounds = !(PageView.isEmptyRect(bounds) && this.page.highlightMap.isEmpty());
            // The popup is built only while the reader is not suppressing popups or scrolling and
            // an edit mode is set; otherwise the existing one is dismissed below.
            if (!readerView.suppressPopups & !readerView.isScrolling() && this.page.editMode != null && hasBounds) {
                // When orientation is unchanged, the popup was built for the same annotRect and it
                // is still showing, it is left alone. This avoids re-inflating it on every frame.
                if (this.page.lastOrientation == orientation && PageView.rectsEqual(this.page.popupRect, this.page.annotRect) && PageView.getAnnotPopup(this.page) != null && PageView.getAnnotPopup(this.page).isShowing()) {
                    drawScale = scale;
                } else {
                    // popupRect records which rectangle the popup was built for; the item-box
                    // section writes the same field, so each section's rebuild check also compares
                    // against the other's last anchor.
                    this.page.popupRect.set(this.page.annotRect);
                    this.page.dismissEditPopup();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    PageView.EditMode mode = this.page.editMode;
                    // The layout depends on mode: Copy uses the action layout, Annot_After_Select
                    // its own layout, and other modes the select layout. It is inflated against
                    // the parent without being attached.
                    PageView.setAnnotPopupView(this.page, inflater.inflate(mode == PageView.EditMode.Copy ? R.layout.popup_annot_action : mode == PageView.EditMode.Annot_After_Select ? R.layout.popup_annot_after_select : R.layout.popup_annot_select, (PageView) getParent(), false));
                    View annotPopupView = PageView.getAnnotPopupView(this.page);
                    // Measuring with an AT_MOST limit of 90% of the viewport gives the popup a
                    // known size before positioning; a 1080×2340 viewport allows at most 972×2106.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec((int) (viewWidth * 0.9F), Integer.MIN_VALUE);
                    float viewHeightF = viewHeight;
                    annotPopupView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec((int) (viewHeightF * 0.9F), Integer.MIN_VALUE));
                    PageView.setAnnotPopup(this.page, new PopupWindow(PageView.getAnnotPopupView(this.page), -2, -2));
                    PageView.getAnnotPopup(this.page).setContentView(PageView.getAnnotPopupView(this.page));
                    PageView.getAnnotPopup(this.page).setBackgroundDrawable(new ColorDrawable(-65536));
                    PageView.getAnnotPopup(this.page).setOnDismissListener(new TextPopupDismissListener(this));
                    PageView.getAnnotPopup(this.page).setBackgroundDrawable(context.getDrawable(R.color.popup_background));
                    // In Copy mode the action layout is filled in as a clear-stroke item and wired
                    // to a MultiClickListener; in other modes bindPopupView wires the popup's
                    // controls.
                    if (this.page.editMode == PageView.EditMode.Copy) {
                        TextView titleView = (TextView) PageView.getAnnotPopupView(this.page).findViewById(R.id.tv_popup_title);
                        ImageView iconView = (ImageView) PageView.getAnnotPopupView(this.page).findViewById(R.id.iv_popup_icon);
                        View actionView = PageView.getAnnotPopupView(this.page).findViewById(R.id.ll_popup_action);
                        Resources resources = context.getResources();
                        drawScale = scale;
                        titleView.setText(resources.getString(R.string.annot_clear_stroke));
                        iconView.setImageResource(R.drawable.ic_popup_clear);
                        actionView.setOnClickListener(new MultiClickListener(8, this));
                    } else {
                        drawScale = scale;
                        PageView.bindPopupView(this.page, PageView.getAnnotPopupView(this.page));
                    }

                    // Location lookup: the overlay's own location is written first and then
                    // overwritten by the parent PageView and the reader view when those exist.
                    // MAX_VALUE and -1 sentinels mark geometry that could not be found and send
                    // placement to the fallback branch.
                    getLocationInWindow(location);
                    int arrowOffset = context.getResources().getDimensionPixelSize(R.dimen.popup_arrow_offset);
                    int pageX;
                    int pageY;
                    int readerLeft;
                    int readerTop;
                    int readerBottom;
                    int readerRight;
                    if (getParent() instanceof PageView) {
                        ((PageView) getParent()).getLocationInWindow(location);
                        pageX = location[0];
                        pageY = location[1];
                        if (getParent().getParent() instanceof ReaderView) {
                            readerView.getLocationInWindow(location);
                            readerLeft = location[0];
                            readerTop = location[1];
                            readerRight = readerView.getWidth() + readerLeft;
                            readerBottom = readerView.getHeight() + readerTop;
                        } else {
                            readerRight = -1;
                            readerLeft = -1;
                            readerTop = -1;
                            readerBottom = -1;
                        }
                    } else {
                        readerRight = -1;
                        pageX = Integer.MAX_VALUE;
                        readerLeft = -1;
                        pageY = Integer.MAX_VALUE;
                        readerTop = -1;
                        readerBottom = -1;
                    }

                    int popupX;
                    boolean visible;
                    int popupY;
                    if (pageX != Integer.MAX_VALUE && pageY != Integer.MAX_VALUE && readerLeft >= 0 && readerTop >= 0 && readerRight >= 0 && readerBottom >= 0) {
                        // Main placement, in window pixels. For pageY 300, readerTop 100,
                        // bounds.top 50 and scale 2: top is 100, relativeTop (offset from the
                        // reader's top) is 300 and absoluteTop is 400.
                        int top = (int) (bounds.top * drawScale);
                        int relativeTop = pageY - readerTop + top;
                        int left = pageX + (int) (bounds.left * drawScale);
                        float scaledWidth = bounds.width() * drawScale;
                        int right = (int) (bounds.width() * drawScale) + left;
                        float height = bounds.height();
                        int absoluteTop = pageY + top;
                        // The popup is centred on the selection. With left 200, a scaled width of
                        // 300 and a measured width of 400, popupX is 200 + 150 − 200 = 150.
                        popupX = (int) (scaledWidth / 2.0F) + left - PageView.getAnnotPopupView(this.page).getMeasuredWidth() / 2;
                        // Visible only when the scaled selection overlaps the reader's window
                        // rectangle on both axes; otherwise popupY stays 0 and nothing is shown.
                        visible = left <= readerRight && relativeTop <= readerBottom - readerTop && (int) (height * drawScale) + relativeTop >= 0 && right >= readerLeft;
                        if (PageView.getAnnotPopupView(this.page) != null && visible) {
                            View arrowUp = PageView.getAnnotPopupView(this.page).findViewById(R.id.iv_popup_arrow_up);
                            View arrowDown = PageView.getAnnotPopupView(this.page).findViewById(R.id.iv_popup_arrow_down);
                            int scaledHeight = (int) (bounds.height() * drawScale);
                            int[] screenLocation = new int[2];
                            readerView.getLocationOnScreen(screenLocation);
                            // Tall selection near the top: show the popup below it
                            if (scaledHeight >= (int) (viewHeightF * 2.0F / 3.0F) && relativeTop < PageView.getAnnotPopupView(this.page).getMeasuredHeight()) {
                                if (arrowUp != null) {
                                    arrowUp.setVisibility(View.VISIBLE);
                                }
                                if (arrowDown != null) {
                                    arrowDown.setVisibility(View.GONE);
                                }
                                // A tall selection near the top gets the popup below its bottom
                                // edge, with the arrow offset added only in Annot_Before_Select
                                // and Copy. If that would pass the reader's bottom on screen, the
                                // popup is pulled up to end there.
                                int bottom = absoluteTop + scaledHeight;
                                PageView.EditMode current = this.page.editMode;
                                popupY = bottom + (current != PageView.EditMode.Annot_Before_Select && current != PageView.EditMode.Copy ? 0 : arrowOffset);
                                int popupBottom = PageView.getAnnotPopupView(this.page).getMeasuredHeight() + popupY;
                                if (popupBottom > readerView.getMeasuredHeight() + screenLocation[1]) {
                                    popupY = readerView.getMeasuredHeight() + screenLocation[1] - PageView.getAnnotPopupView(this.page).getMeasuredHeight();
                                }
                            } else {
                                // Otherwise the popup sits above the selection; the arrow offset
                                // applies only in Annot_Before_Select and Copy. With absoluteTop
                                // 400, height 150 and offset 20 it goes to 230. If that is above
                                // the reader's top on screen, it flips below: 400 + selection
                                // height + 20.
                                PageView.EditMode current = this.page.editMode;
                                if (current != PageView.EditMode.Annot_Before_Select && current != PageView.EditMode.Copy) {
                                    arrowOffset = 0;
                                }
                                popupY = absoluteTop - PageView.getAnnotPopupView(this.page).getMeasuredHeight() - arrowOffset;
                                if (popupY < screenLocation[1]) {
                                    popupY = absoluteTop + (int) (bounds.height() * drawScale) + arrowOffset;
                                }
                                if (arrowUp != null) {
                                    arrowUp.setVisibility(View.GONE);
                                }
                                if (arrowDown != null) {
                                    arrowDown.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            popupY = 0;
                        }
                    } else if (PageView.getAnnotPopupView(this.page) != null) {
                        View arrowUp = PageView.getAnnotPopupView(this.page).findViewById(R.id.iv_popup_arrow_up);
                        View arrowDown = PageView.getAnnotPopupView(this.page).findViewById(R.id.iv_popup_arrow_down);
                        if (arrowUp != null) {
                            arrowUp.setVisibility(View.GONE);
                        }
                        if (arrowDown != null) {
                            arrowDown.setVisibility(View.VISIBLE);
                        }
                        RectF annotRect = this.page.annotRect;
                        float right = annotRect.right * drawScale;
                        popupX = (int) (annotRect.left * drawScale + right) / 2 + location[0] - PageView.getAnnotPopupView(this.page).getMeasuredWidth() / 2;
                        popupY = (int) (this.page.annotRect.top * drawScale) + location[1] - PageView.getAnnotPopupView(this.page).getMeasuredHeight() - this.popupGap;
                        visible = true;
                    } else {
                        popupY = 0;
                        visible = true;
                        popupX = 0;
                    }

                    // Final clamps: a y outside 0..viewHeight becomes 0, and an x at or below 0
                    // becomes getPopupOffset. A popup overrunning the right edge is pulled left,
                    // so with a 1080 width and a 400-wide popup at 800, x becomes 680 minus the
                    // offset.
                    if (visible) {
                        if (popupY < 0 || popupY > viewHeight) {
                            popupY = 0;
                        }
                        if (popupX <= 0) {
                            popupX = PageView.getPopupOffset(this.page, PageView.getAnnotPopupView(this.page));
                        }
                        int x = PageView.getAnnotPopupView(this.page) != null && PageView.getAnnotPopupView(this.page).getMeasuredWidth() + popupX >= viewWidth
                                ? viewWidth - PageView.getAnnotPopupView(this.page).getMeasuredWidth() - PageView.getPopupOffset(this.page, PageView.getAnnotPopupView(this.page))
                                : popupX;
                        // Gravity 0 places the popup at these window coordinates; it is anchored
                        // on the ReaderView parent when there is one, otherwise on the page.
                        if (!PageView.isPopupSuppressed(this.page)) {
                            if (this.page.getParent() instanceof ReaderView) {
                                PageView.getAnnotPopup(this.page).showAtLocation((ReaderView) this.page.getParent(), 0, x, popupY);
                            } else {
                                PageView.getAnnotPopup(this.page).showAtLocation(this.page, 0, x, popupY);
                            }
                        }

                        // When a freshly built popup appears in Annot_Before_Select and the reader
                        // allows annotation selection, the registered callback is notified.
                        if (this.page.editMode == PageView.EditMode.Annot_Before_Select && readerView.isAnnotSelectable()) {
                            Callback callback = CallbackRegistry.current;
                            if (callback != null) {
                                callback.notifyEvent();
                            }
                        }

                        // Once the annotation rectangle is visible, the controller hears of the
                        // mode. For ordinals 0 and 1 this happens only if isAnnotActionAllowed,
                        // for ordinal 2 always, and for higher ordinals not at all.
                        if (readerView.isRectVisible(this.page.annotRect)) {
                            PageView.EditMode current = this.page.editMode;
                            if (current != null) {
                                int ordinal = current.ordinal();
                                if (ordinal != 0 && ordinal != 1) {
                                    if (ordinal == 2) {
                                        AnnotationController controller = this.page.annotController;
                                        if (controller != null) {
                                            controller.onModeChanged(this.page.editMode);
                                        }
                                    }
                                } else if (PageView.isAnnotActionAllowed(this.page)) {
                                    AnnotationController controller = this.page.annotController;
                                    if (controller != null) {
                                        controller.onModeChanged(this.page.editMode);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Popups are suppressed or scrolling, or there is no mode or no bounds: the
                // annotation popup is removed instead.
                drawScale = scale;
                this.page.dismissEditPopup();
            }
        }

        // Text selection / cursor popup
        boolean textSelected = this.page.hasTextSelection();
        boolean cursorShown = this.page.hasCursor();
        boolean annotSelected = this.page.hasAnnotSelection();
        // With no text selection, cursor or annotation selection, the text popup is removed.
        if (!textSelected && !cursorShown && !annotSelected) {
            this.page.dismissTextPopup();
        } else {
            RectF blockRect = this.page.getSelectTextBlockRectF();
            // The text popup also waits while the reader is locked or disallows popups, and needs
            // a block rectangle to anchor on.
            if (!readerView.suppressPopups && !readerView.isScrolling() && !readerView.locked && readerView.isPopupAllowed() && blockRect != null) {
                // Popup type codes: 4 for highlightable text, 1 for other text, 5 for an editable
                // cursor, 2 for another cursor and 3 for an annotation selection alone. The code
                // is stored as the view's tag so later draws can tell when the kind of selection
                // changed.
                boolean highlightEnabled = textSelected && PageView.isTextHighlightEnabled(this.page);
                boolean editableCursor = cursorShown && this.page.canEditCursor();
                int popupType;
                if (textSelected) {
                    popupType = highlightEnabled ? 4 : 1;
                } else if (cursorShown) {
                    popupType = editableCursor ? 5 : 2;
                } else {
                    popupType = 3;
                }

                // The popup is rebuilt when it is missing or hidden, or when its tagged type
                // differs. A cursor popup tagged 2 is replaced once text gets selected and the
                // type becomes 1.
                if (PageView.getTextPopup(this.page) == null || !PageView.getTextPopup(this.page).isShowing() || PageView.getTextPopupView(this.page) != null && PageView.getTextPopupView(this.page).getTag() != null && !PageView.getTextPopupView(this.page).getTag().equals(popupType)) {
                    this.page.dismissTextPopup();
                    int layout = textSelected ? highlightEnabled ? R.layout.popup_text_highlight : R.layout.popup_text : cursorShown ? R.layout.popup_text_cursor : R.layout.popup_text_annot;
                    PageView.setTextPopupView(this.page, LayoutInflater.from(context).inflate(layout, null));
                    PageView.getTextPopupView(this.page).setTag(Integer.valueOf(popupType));
                    // An editable cursor hides the select item and gives the delete item a start
                    // padding equal to its end padding, so that item is padded evenly.
                    if (editableCursor) {
                        View hiddenView = PageView.getTextPopupView(this.page).findViewById(R.id.v_popup_select);
                        if (hiddenView != null) {
                            hiddenView.setVisibility(View.GONE);
                        }

                        View paddedView = PageView.getTextPopupView(this.page).findViewById(R.id.tv_popup_delete);
                        if (paddedView != null) {
                            paddedView.setPaddingRelative(paddedView.getPaddingEnd(), paddedView.getPaddingTop(), paddedView.getPaddingEnd(), paddedView.getPaddingBottom());
                        }
                    }

                    PageView.bindTextPopupView(this.page, PageView.getTextPopupView(this.page));
                    // Measured with unspecified specs so the popup reports its natural size for
                    // centring.
                    PageView.getTextPopupView(this.page).measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    PageView.setTextPopup(this.page, new PopupWindow(PageView.getTextPopupView(this.page), -2, -2));
                    PageView.getTextPopup(this.page).setContentView(PageView.getTextPopupView(this.page));
                    PageView.getTextPopup(this.page).setOutsideTouchable(false);
                    PageView.getTextPopup(this.page).setBackgroundDrawable(context.getDrawable(R.color.popup_background));
                }

                // Unlike the annotation section, the reader's location is read here without
                // checking the grandparent type, because readerView is already known to be a
                // PDFReaderView.
                getLocationInWindow(location);
                int pageX;
                int pageY;
                int readerLeft;
                int readerTop;
                int readerBottom;
                int readerRight;
                if (getParent() instanceof PageView) {
                    ((PageView) getParent()).getLocationInWindow(location);
                    pageX = location[0];
                    pageY = location[1];
                    readerView.getLocationInWindow(location);
                    readerLeft = location[0];
                    readerTop = location[1];
                    readerRight = readerView.getWidth() + readerLeft;
                    readerBottom = readerView.getHeight() + readerTop;
                } else {
                    pageX = Integer.MAX_VALUE;
                    readerRight = -1;
                    pageY = Integer.MAX_VALUE;
                    readerLeft = -1;
                    readerTop = -1;
                    readerBottom = -1;
                }

                View textPopupView = PageView.getTextPopupView(this.page);
                int margin = this.popupMargin;
                boolean visible;
                if (textPopupView != null && (pageX != Integer.MAX_VALUE && pageY != Integer.MAX_VALUE && readerLeft >= 0 && readerTop >= 0 && readerRight >= 0 && readerBottom >= 0)) {
                    // When a non-empty cursor rectangle exists, the popup anchors on the cursor
                    // rather than on the whole text block.
                    if (cursorShown) {
                        RectF cursorRect = this.page.getCursorRect();
                        if (cursorRect != null && !cursorRect.isEmpty()) {
                            blockRect = cursorRect;
                        }
                    }

                    // Worked example with editorScale 2, pageY 300, readerTop 100 and
                    // blockRect.top 40: top is 80, relativeTop 280 and absoluteTop 380; the popup
                    // is centred on the block's scaled middle.
                    int offsetY = pageY - readerTop;
                    int top = (int) (blockRect.top * editorScale);
                    int relativeTop = offsetY + top;
                    int absoluteTop = pageY + top;
                    int left = pageX + (int) (blockRect.left * editorScale);
                    int centerX = (int) (blockRect.width() * editorScale / 2.0F) + left;
                    int right = (int) (blockRect.width() * editorScale) + left;
                    float height = blockRect.height();
                    this.page.textPopupX = centerX - PageView.getTextPopupView(this.page).getMeasuredWidth() / 2;
                    visible = left <= readerRight && relativeTop <= readerBottom - readerTop && (int) (height * editorScale) + relativeTop >= 0 && right >= readerLeft;
                    if (PageView.getTextPopupView(this.page) != null && visible) {
                        // An annotation selection adds popupMargin of extra gap so this popup
                        // keeps clear of the annotation popup; clampPopupPosition then picks the
                        // final y.
                        int extraGap = annotSelected ? margin : 0;
                        this.page.textPopupY = PageView.clampPopupPosition(this.page, readerView, PageView.getTextPopupView(this.page), absoluteTop, relativeTop, (int) (blockRect.height() * editorScale), extraGap);
                    } else {
                        visible = false;
                    }
                } else {
                    if (PageView.getTextPopupView(this.page) != null) {
                        // Fallback anchor: for a cursor it is the editor's edit rectangle, when
                        // the page's parent is a PDFPageView and has one. The popup sits centred
                        // popupMargin above the anchor with the down arrow.
                        if (cursorShown) {
                            ViewParent pageParent = this.page.getParent();
                            if (pageParent instanceof PDFPageView) {
                                RectF editRect = ((PDFPageView) pageParent).editor.getEditRect();
                                if (editRect != null && !editRect.isEmpty()) {
                                    blockRect = editRect;
                                }
                            }
                        }

                        View arrowUp = PageView.getTextPopupView(this.page).findViewById(R.id.iv_popup_arrow_up);
                        View arrowDown = PageView.getTextPopupView(this.page).findViewById(R.id.iv_popup_arrow_down);
                        if (arrowUp != null) {
                            arrowUp.setVisibility(View.GONE);
                        }

                        if (arrowDown != null) {
                            arrowDown.setVisibility(View.VISIBLE);
                        }

                        float right = blockRect.right * editorScale;
                        this.page.textPopupX = (int) (blockRect.left * editorScale + right) / 2 + location[0] - PageView.getTextPopupView(this.page).getMeasuredWidth() / 2;
                        this.page.textPopupY = (int) (blockRect.top * editorScale) + location[1] - PageView.getTextPopupView(this.page).getMeasuredHeight() - margin;
                    }
                    visible = true;
                }

                if (visible) {
                    View copyView;
                    if (PageView.getTextPopupView(this.page) == null) {
                        copyView = null;
                    } else {
                        copyView = PageView.getTextPopupView(this.page).findViewById(R.id.tv_popup_copy);
                    }

                    // Copy and cut are enabled to match canCopy and canCut, and dimmed to 30%
                    // opacity when unavailable.
                    if (copyView != null) {
                        boolean canCopy = this.page.canCopy();
                        copyView.setEnabled(canCopy);
                        copyView.setAlpha(canCopy ? 1f : 0.3f);
                    }

                    View cutView;
                    if (PageView.getTextPopupView(this.page) == null) {
                        cutView = null;
                    } else {
                        cutView = PageView.getTextPopupView(this.page).findViewById(R.id.tv_popup_cut);
                    }

                    if (cutView != null) {
                        boolean canCut = this.page.canCut();
                        cutView.setEnabled(canCut);
                        cutView.setAlpha(canCut ? 1f : 0.3f);
                    }

                    // The same clamps as the annotation popup are applied, but written back to the
                    // page's stored position fields.
                    int popupY = this.page.textPopupY;
                    if (popupY < 0 || popupY > viewHeight) {
                        this.page.textPopupY = 0;
                    }

                    if (this.page.textPopupX <= 0) {
                        this.page.textPopupX = PageView.getPopupOffset(this.page, PageView.getTextPopupView(this.page));
                    } else if (PageView.getTextPopupView(this.page) != null) {
                        int maxX = viewWidth - PageView.getTextPopupView(this.page).getMeasuredWidth();
                        if (this.page.textPopupX >= maxX) {
                            this.page.textPopupX = maxX - PageView.getPopupOffset(this.page, PageView.getTextPopupView(this.page));
                        }
                    }

                    // A showing popup is moved with update, where -1 keeps its current size; a
                    // suppressed popup is dismissed instead.
                    if (!PageView.isPopupSuppressed(this.page)) {
                        if (PageView.getTextPopup(this.page).isShowing()) {
                            PageView.getTextPopup(this.page).update(this.page.textPopupX, this.page.textPopupY, -1, -1);
                        } else if (this.page.getParent() instanceof ReaderView) {
                            PageView.getTextPopup(this.page).showAtLocation((ReaderView) this.page.getParent(), 0, this.page.textPopupX, this.page.textPopupY);
                        } else {
                            PageView.getTextPopup(this.page).showAtLocation(this.page, 0, this.page.textPopupX, this.page.textPopupY);
                        }
                    } else if (PageView.getTextPopup(this.page) != null && PageView.getTextPopup(this.page).isShowing()) {
                        PageView.getTextPopup(this.page).dismiss();
                    }
                } else {
                    this.page.dismissTextPopup();
                }
            } else {
                this.page.dismissTextPopup();
            }
        }

        // Form fill / date popup
        int popLayoutType;
        // The layout type comes from the date logic in EditText mode and from the fill logic
        // otherwise; 0 means no fill popup.
        if (readerView.getMode() == PDFReaderView.ViewMode.EditText) {
            popLayoutType = this.page.getDatePopLayoutType();
        } else {
            popLayoutType = this.page.getFillPopLayoutType();
        }

        if (popLayoutType != 0) {
            RectF anchorRect = this.page.getFillPopAnchorRect();
            if (!readerView.suppressPopups && !readerView.isScrolling() && !readerView.locked && readerView.isPopupAllowed() && anchorRect != null) {
                // An existing showing popup is kept when its view is missing, untagged or tagged
                // with the same type; any other state leads to a rebuild.
                if (!(PageView.getFillPopup(this.page) != null && PageView.getFillPopup(this.page).isShowing() && (PageView.getFillPopupView(this.page) == null
                        || PageView.getFillPopupView(this.page).getTag() == null
                        || PageView.getFillPopupView(this.page).getTag().equals(Integer.valueOf(popLayoutType))))) {
                    this.page.dismissFillPopup();
                    // Type 1 and type 3 have dedicated layouts; every other non-zero type uses the
                    // general fill layout.
                    int layout = popLayoutType == 1 ? R.layout.popup_fill_one : popLayoutType == 3 ? R.layout.popup_fill_three : R.layout.popup_fill;
                    PageView.setFillPopupView(this.page, LayoutInflater.from(context).inflate(layout, null));
                    PageView.getFillPopupView(this.page).setTag(Integer.valueOf(popLayoutType));
                    // Every listener is attached only if the chosen layout contains that button,
                    // since the three layouts hold different sets.
                    View pickerButton = PageView.getFillPopupView(this.page).findViewById(R.id.tv_popup_done);
                    if (pickerButton != null) {
                        pickerButton.setOnClickListener(new ActionClickListener(5, this));
                    }

                    View deleteButton = PageView.getFillPopupView(this.page).findViewById(R.id.tv_popup_delete);
                    if (deleteButton != null) {
                        deleteButton.setOnClickListener(new SelectionClickListener(2, this));
                    }

                    View undoButton = PageView.getFillPopupView(this.page).findViewById(R.id.tv_popup_undo);
                    if (undoButton != null) {
                        undoButton.setOnClickListener(new RateClickListener(7, this));
                    }

                    View redoButton = PageView.getFillPopupView(this.page).findViewById(R.id.tv_popup_redo);
                    if (redoButton != null) {
                        redoButton.setOnClickListener(new DispatchClickListener(8, this));
                    }

                    View clearButton = PageView.getFillPopupView(this.page).findViewById(R.id.tv_popup_clear);
                    if (clearButton != null) {
                        clearButton.setOnClickListener(new ClickDispatcher2(9, this));
                    }

                    View selectAllButton = PageView.getFillPopupView(this.page).findViewById(R.id.tv_popup_select_all);
                    if (selectAllButton != null) {
                        selectAllButton.setOnClickListener(new ClickHandler5(11, this));
                    }

                    // The four index buttons report 1-based positions, so the first button passes
                    // 1.
                    int[] indexedIds = new int[]{R.id.tv_popup_index1, R.id.tv_popup_index2, R.id.tv_popup_index3, R.id.tv_popup_index4};
                    for (int index = 0; index < 4; index++) {
                        View indexedButton = PageView.getFillPopupView(this.page).findViewById(indexedIds[index]);
                        if (indexedButton != null) {
                            indexedButton.setOnClickListener(new IndexClickListener(this, index + 1));
                        }
                    }

                    // The measured width is stored as fillPopupWidth and fixes the window's width,
                    // so later centring and updates use that exact width.
                    PageView.setFillPopupStyle(PageView.getFillPopupView(this.page), PageView.getFillPopupMargin(this.page));
                    PageView.getFillPopupView(this.page).measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    PageView.setFillPopupWidth(this.page, PageView.getFillPopupView(this.page).getMeasuredWidth());
                    PageView.setFillPopup(this.page, new PopupWindow(PageView.getFillPopupView(this.page), this.page.fillPopupWidth, -2));
                    PageView.getFillPopup(this.page).setContentView(PageView.getFillPopupView(this.page));
                    PageView.getFillPopup(this.page).setOutsideTouchable(false);
                    PageView.getFillPopup(this.page).setBackgroundDrawable(context.getDrawable(R.color.popup_background));
                }

                int pageX;
                int pageY;
                int readerLeft;
                int readerTop;
                int readerRight;
                int readerBottom;
                if (getParent() instanceof PageView) {
                    ((PageView) getParent()).getLocationInWindow(location);
                    pageX = location[0];
                    pageY = location[1];
                    readerView.getLocationInWindow(location);
                    readerLeft = location[0];
                    readerTop = location[1];
                    readerRight = readerView.getWidth() + readerLeft;
                    readerBottom = readerView.getHeight() + readerTop;
                } else {
                    pageX = Integer.MAX_VALUE;
                    pageY = Integer.MAX_VALUE;
                    readerLeft = -1;
                    readerTop = -1;
                    readerRight = -1;
                    readerBottom = -1;
                }

                boolean visible;
                if (PageView.getFillPopupView(this.page) != null && pageX != Integer.MAX_VALUE && pageY != Integer.MAX_VALUE && readerLeft >= 0
                        && readerTop >= 0 && readerRight >= 0 && readerBottom >= 0) {
                    // The anchor rectangle is used with no scale factor, unlike the other popups.
                    // setFillPopupLeft receives the anchor's horizontal centre.
                    int top = (int) anchorRect.top;
                    int relativeTop = pageY - readerTop + top;
                    int absoluteTop = pageY + top;
                    int left = pageX + (int) anchorRect.left;
                    int centerX = (int) (anchorRect.width() / 2.0F) + left;
                    PageView.setFillPopupLeft(this.page, centerX);
                    int right = (int) anchorRect.width() + left;
                    int bottom = (int) anchorRect.height() + relativeTop;
                    this.page.fillPopupX = centerX - this.page.fillPopupWidth / 2;
                    visible = left <= readerRight && relativeTop <= readerBottom - readerTop && bottom >= 0 && right >= readerLeft;
                    if (visible) {
                        this.page.fillPopupY = PageView.clampPopupPosition(this.page, readerView, PageView.getFillPopupView(this.page), absoluteTop, relativeTop, (int) anchorRect.height(),
                                this.popupMargin);
                    }
                } else {
                    visible = false;
                }

                if (visible) {
                    int popupY = this.page.fillPopupY;
                    if (popupY < 0 || popupY > viewHeight) {
                        this.page.fillPopupY = 0;
                    }

                    // clampFillPopupX keeps the fixed-width popup within the viewport width.
                    this.page.fillPopupX = PageView.clampFillPopupX(this.page, this.page.fillPopupX, this.page.fillPopupWidth, viewWidth, PageView.getFillPopupView(this.page));
                    View undoButton = PageView.getFillPopupView(this.page).findViewById(R.id.tv_popup_undo);
                    if (undoButton != null) {
                        // Undo and redo are enabled to match canUndo and canRedo; their opacity is
                        // left alone while alphaLocked is set.
                        boolean canUndo = this.page.canUndo();
                        undoButton.setEnabled(canUndo);
                        if (!this.page.alphaLocked) {
                            undoButton.setAlpha(canUndo ? 1f : 0.3f);
                        }
                    }

                    View redoButton = PageView.getFillPopupView(this.page).findViewById(R.id.tv_popup_redo);
                    if (redoButton != null) {
                        boolean canRedo = this.page.canRedo();
                        redoButton.setEnabled(canRedo);
                        if (!this.page.alphaLocked) {
                            redoButton.setAlpha(canRedo ? 1f : 0.3f);
                        }
                    }

                    if (!PageView.isPopupSuppressed(this.page)) {
                        if (PageView.getFillPopup(this.page).isShowing()) {
                            // update passes the stored width so the fixed-width popup keeps its
                            // size while moving.
                            PageView.getFillPopup(this.page).update(this.page.fillPopupX, this.page.fillPopupY, this.page.fillPopupWidth, -1);
                        } else if (this.page.getParent() instanceof ReaderView) {
                            PageView.getFillPopup(this.page).showAtLocation((ReaderView) this.page.getParent(), 0, this.page.fillPopupX, this.page.fillPopupY);
                        } else {
                            PageView.getFillPopup(this.page).showAtLocation(this.page, 0, this.page.fillPopupX, this.page.fillPopupY);
                        }
                    } else {
                        this.page.dismissFillPopup();
                    }
                } else {
                    this.page.dismissFillPopup();
                }
            } else {
                this.page.dismissFillPopup();
            }
        } else {
            this.page.dismissFillPopup();
        }

        // Image block popup
        if (this.page.hasImageSelection()) {
            RectF imageRect = this.page.getSelectImageBlockRectF();
            // The image popup uses its own isImagePopupAllowed check and needs a selected image
            // rectangle.
            if (!readerView.suppressPopups && !readerView.isScrolling() && !readerView.locked && readerView.isImagePopupAllowed() && imageRect != null) {
                // The view is inflated once and kept; later draws only reposition it.
                if (PageView.getImagePopupView(this.page) == null) {
                    PageView.setImagePopupView(this.page, LayoutInflater.from(context).inflate(R.layout.popup_image, null));
                    PageView.getImagePopupView(this.page).findViewById(R.id.tv_popup_rotate_left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Each image action reports a code to the controller and closes the
                            // popup, but edits the image only while the editor is in ADJUST_IMAGE.
                            // Rotate left turns the active image by −90 degrees.
                            PageOverlayView overlay = PageOverlayView.this;
                            AnnotationController controller = overlay.page.annotController;
                            if (controller != null) {
                                controller.onImageAction(1);
                            }

                            overlay.page.dismissImagePopup();
                            PDFPageView target = overlay.page;
                            if (target.editor.state == EditMode.ADJUST_IMAGE) {
                                target.editor.rotateActiveImage(-90f);
                            }
                        }
                    });
                    PageView.getImagePopupView(this.page).findViewById(R.id.tv_popup_rotate_right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Rotate right reports code 2 and turns the active image by +90
                            // degrees.
                            PageOverlayView overlay = PageOverlayView.this;
                            AnnotationController controller = overlay.page.annotController;
                            if (controller != null) {
                                controller.onImageAction(2);
                            }

                            overlay.page.dismissImagePopup();
                            PDFPageView target = overlay.page;
                            if (target.editor.state == EditMode.ADJUST_IMAGE) {
                                target.editor.rotateActiveImage(90f);
                            }
                        }
                    });
                    PageView.getImagePopupView(this.page).findViewById(R.id.tv_popup_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Delete reads the page index and active image before
                            // clearActiveImage, so the queued DeleteImageTask still receives the
                            // image that was selected.
                            PageOverlayView overlay = PageOverlayView.this;
                            AnnotationController controller = overlay.page.annotController;
                            if (controller != null) {
                                controller.onImageAction(3);
                            }

                            overlay.page.dismissImagePopup();
                            PDFPageView target = overlay.page;
                            if (target.editor.state == EditMode.ADJUST_IMAGE) {
                                TextEditorHelper editor = target.editor;
                                int pageIndex = editor.pageIndex;
                                ImageBlockEntity image = editor.activeImage;
                                editor.clearActiveImage();
                                editor.enqueueTask(new DeleteImageTask(editor, pageIndex, image));
                            }
                        }
                    });
                    PageView.getImagePopupView(this.page).measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                }

                getLocationInWindow(location);
                int pageX;
                int pageY;
                int readerLeft;
                int readerTop;
                int readerRight;
                int readerBottom;
                if (getParent() instanceof PageView) {
                    ((PageView) getParent()).getLocationInWindow(location);
                    pageX = location[0];
                    pageY = location[1];
                    readerView.getLocationInWindow(location);
                    readerLeft = location[0];
                    readerTop = location[1];
                    readerRight = readerView.getWidth() + readerLeft;
                    readerBottom = readerView.getHeight() + readerTop;
                } else {
                    pageX = Integer.MAX_VALUE;
                    pageY = Integer.MAX_VALUE;
                    readerLeft = -1;
                    readerTop = -1;
                    readerRight = -1;
                    readerBottom = -1;
                }

                boolean visible;
                if (PageView.getImagePopupView(this.page) != null && pageX != Integer.MAX_VALUE && pageY != Integer.MAX_VALUE && readerLeft >= 0
                        && readerTop >= 0 && readerRight >= 0 && readerBottom >= 0) {
                    // Placement mirrors the text popup, scaled by editorScale, with no extra gap
                    // passed to clampPopupPosition. An image scrolled out of the reader gets its
                    // popup dismissed.
                    int top = (int) (imageRect.top * editorScale);
                    int relativeTop = pageY - readerTop + top;
                    int absoluteTop = pageY + top;
                    int left = pageX + (int) (imageRect.left * editorScale);
                    int centerX = (int) (imageRect.width() * editorScale / 2.0F) + left;
                    int right = (int) (imageRect.width() * editorScale) + left;
                    float height = imageRect.height();
                    this.page.imagePopupX = centerX - PageView.getImagePopupView(this.page).getMeasuredWidth() / 2;
                    visible = left <= readerRight && relativeTop <= readerBottom - readerTop && (int) (height * editorScale) + relativeTop >= 0 && right >= readerLeft;
                    if (visible) {
                        this.page.imagePopupY = PageView.clampPopupPosition(this.page, readerView, PageView.getImagePopupView(this.page), absoluteTop, relativeTop,
                                (int) (imageRect.height() * editorScale), 0);
                    } else {
                        this.page.dismissImagePopup();
                    }
                } else {
                    // Fallback: centred over the scaled image rectangle and popupGap above it,
                    // with the down arrow.
                    if (PageView.getImagePopupView(this.page) != null) {
                        float right = imageRect.right * editorScale;
                        this.page.imagePopupX = (int) (imageRect.left * editorScale + right) / 2 + location[0]
                                - PageView.getImagePopupView(this.page).getMeasuredWidth() / 2;
                        this.page.imagePopupY = (int) (imageRect.top * editorScale) + location[1]
                                - PageView.getImagePopupView(this.page).getMeasuredHeight() - this.popupGap;
                        View arrowUp = PageView.getImagePopupView(this.page).findViewById(R.id.iv_popup_arrow_up);
                        View arrowDown = PageView.getImagePopupView(this.page).findViewById(R.id.iv_popup_arrow_down);
                        if (arrowUp != null) {
                            arrowUp.setVisibility(View.GONE);
                        }

                        if (arrowDown != null) {
                            arrowDown.setVisibility(View.VISIBLE);
                        }
                    }

                    visible = true;
                }

                if (visible) {
                    if (PageView.getImagePopupY(this.page) < 0 || PageView.getImagePopupY(this.page) > viewHeight) {
                        this.page.imagePopupY = 0;
                    }

                    if (PageView.getImagePopupX(this.page) <= 0) {
                        this.page.imagePopupX = PageView.getPopupOffset(this.page, PageView.getImagePopupView(this.page));
                    } else if (PageView.getImagePopupView(this.page) != null) {
                        int maxX = viewWidth - PageView.getImagePopupView(this.page).getMeasuredWidth();
                        if (PageView.getImagePopupX(this.page) >= maxX) {
                            this.page.imagePopupX = maxX - PageView.getPopupOffset(this.page, PageView.getImagePopupView(this.page));
                        }
                    }

                    // The window itself is created lazily, the first time the popup is visible.
                    if (PageView.getImagePopup(this.page) == null) {
                        PageView.setImagePopup(this.page, new PopupWindow(PageView.getImagePopupView(this.page), -2, -2));
                        PageView.getImagePopup(this.page).setContentView(PageView.getImagePopupView(this.page));
                        PageView.getImagePopup(this.page).setOutsideTouchable(false);
                        PageView.getImagePopup(this.page).setBackgroundDrawable(context.getDrawable(R.color.popup_background));
                    }

                    if (!PageView.isPopupSuppressed(this.page)) {
                        if (PageView.getImagePopup(this.page).isShowing()) {
                            PageView.getImagePopup(this.page).update(PageView.getImagePopupX(this.page), PageView.getImagePopupY(this.page), -1, -1);
                        } else if (this.page.getParent() instanceof ReaderView) {
                            PageView.getImagePopup(this.page).showAtLocation((ReaderView) this.page.getParent(), 0, PageView.getImagePopupX(this.page), PageView.getImagePopupY(this.page));
                        } else {
                            PageView.getImagePopup(this.page).showAtLocation(this.page, 0, PageView.getImagePopupX(this.page), PageView.getImagePopupY(this.page));
                        }
                    } else {
                        this.page.dismissImagePopup();
                    }
                } else {
                    this.page.dismissImagePopup();
                }
            } else {
                this.page.dismissImagePopup();
            }
        } else {
            this.page.dismissImagePopup();
        }

        // Selected item box with corner handles and its popup
        if (this.page.itemSelectBox != null) {
            Log.i("PageView-->", "onDraw: mItemSelectBox != null");
            // The box is drawn in stroke style at handleStrokeWidth, and the handle paint is given
            // the same colour and width.
            Paint.Style style = Paint.Style.STROKE;
            paint.setStyle(style);
            int handleStroke = this.handleStrokeWidth;
            float handleStrokeF = handleStroke;
            paint.setStrokeWidth(handleStrokeF);
            paint.setColor(context.getColor(R.color.item_select_box));
            int color = context.getColor(R.color.item_select_box);
            Paint handlePaint = this.handlePaint;
            handlePaint.setColor(color);
            handlePaint.setStyle(style);
            handlePaint.setStrokeWidth(handleStrokeF);
            RectF box = this.page.itemSelectBox;
            float boxLeft = box.left;
            int inset = this.handleInset;
            float insetF = inset;
            // The box grows by handleInset on every side before scaling. For the box
            // (100,200)-(300,260) with inset 5 and scale 2, the handles sit at x 190 and 610 and y
            // 390 and 530.
            float boxTop = box.top - insetF;
            float boxRight = box.right + insetF;
            float boxBottom = box.bottom + insetF;
            float leftX = (boxLeft - insetF) * drawScale;
            float topY = boxTop * drawScale;
            int radius = this.handleRadius;
            float radiusF = radius;
            // The four outer circles are drawn in stroke style first.
            canvas.drawCircle(leftX, topY, radiusF, handlePaint);
            float rightX = boxRight * drawScale;
            canvas.drawCircle(rightX, topY, radiusF, handlePaint);
            float bottomY = boxBottom * drawScale;
            canvas.drawCircle(leftX, bottomY, radiusF, handlePaint);
            canvas.drawCircle(rightX, bottomY, radiusF, handlePaint);
            // After reset, the handle paint fills circles of radius minus stroke width in a fixed
            // colour over the centres, which turns each handle into a ring of the stroke width.
            handlePaint.reset();
            handlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            handlePaint.setColor(-1);
            float innerRadius = radius - handleStroke;
            canvas.drawCircle(leftX, topY, innerRadius, handlePaint);
            canvas.drawCircle(rightX, topY, innerRadius, handlePaint);
            canvas.drawCircle(leftX, bottomY, innerRadius, handlePaint);
            canvas.drawCircle(rightX, bottomY, innerRadius, handlePaint);
            // Edges stop one radius short of each handle centre so they meet the rings instead of
            // crossing them. With radius 12 in the example, the top edge runs from x 202 to 598.
            float lineRight = rightX - radiusF;
            float lineTop = topY + radiusF;
            float lineBottom = bottomY - radiusF;
            float lineLeft = leftX + radiusF;
            // Box edges drawn between the handles
            float[] lines = new float[16];
            // Four segments of x0, y0, x1, y1 in order: top, right, bottom, left.
            lines[0] = lineLeft;
            lines[1] = topY;
            lines[2] = lineRight;
            lines[3] = topY;
            lines[4] = rightX;
            lines[5] = lineTop;
            lines[6] = rightX;
            lines[7] = lineBottom;
            lines[8] = lineRight;
            lines[9] = bottomY;
            lines[10] = lineLeft;
            lines[11] = bottomY;
            lines[12] = leftX;
            lines[13] = lineBottom;
            lines[14] = leftX;
            lines[15] = lineTop;
            canvas.drawLines(lines, paint);
            if (!readerView.suppressPopups && !readerView.isScrolling()) {
                // The delete popup is rebuilt when orientation changed, the box differs from
                // popupRect, or the popup is missing or hidden.
                if (this.page.lastOrientation != orientation || !PageView.rectsEqual(this.page.popupRect, this.page.itemSelectBox) || PageView.getAnnotInfoPopup(this.page) == null || !PageView.getAnnotInfoPopup(this.page).isShowing()) {
                    this.page.popupRect.set(this.page.itemSelectBox);
                    this.page.dismissAnnotPopup();
                    PageView.setAnnotInfoPopupView(this.page, LayoutInflater.from(context).inflate(R.layout.popup_annot_action, null));
                    ((TextView) PageView.getAnnotInfoPopupView(this.page).findViewById(R.id.tv_popup_title)).setText(context.getResources().getString(R.string.annot_delete));
                    ((ImageView) PageView.getAnnotInfoPopupView(this.page).findViewById(R.id.iv_popup_icon)).setImageResource(R.drawable.ic_popup_delete);
                    View actionView = PageView.getAnnotInfoPopupView(this.page).findViewById(R.id.ll_popup_action);
                    View infoPopupView = PageView.getAnnotInfoPopupView(this.page);
                    int widthSpec = View.MeasureSpec.makeMeasureSpec((int) (viewWidth * 0.9F), Integer.MIN_VALUE);
                    float viewHeightF = viewHeight;
                    infoPopupView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec((int) (viewHeightF * 0.9F), Integer.MIN_VALUE));
                    PageView.setAnnotInfoPopup(this.page, new PopupWindow(PageView.getAnnotInfoPopupView(this.page), -2, -2));
                    PageView.getAnnotInfoPopup(this.page).setContentView(PageView.getAnnotInfoPopupView(this.page));
                    PageView.getAnnotInfoPopup(this.page).setOnDismissListener(new AnnotPopupDismissListener(this));
                    PageView.getAnnotInfoPopup(this.page).setBackgroundDrawable(context.getDrawable(R.color.popup_background));
                    // On a read-only controller the tap only dismisses the popup and reports
                    // onReadOnlyTap. Otherwise the controller receives the annotation type, the
                    // page finishes the action, and then the popup is dismissed.
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            PDFPageView target = PageOverlayView.this.page;
                            AnnotationController controller = target.annotController;
                            if (controller != null && controller.isReadOnly()) {
                                PopupWindow window = target.annotInfoPopup;
                                if (window != null) {
                                    window.dismiss();
                                }
                                target.annotController.onReadOnlyTap();
                                return;
                            }

                            Annotation.AnnotationType type = target.annotType;
                            AnnotationController current = target.annotController;
                            if (current != null) {
                                current.onAnnotAction(type);
                            }

                            target.finishAnnotAction();
                            PopupWindow window = target.annotInfoPopup;
                            if (window != null) {
                                window.dismiss();
                            }
                        }
                    });
                    getLocationInWindow(location);
                    int pageX;
                    int pageY;
                    int readerLeft;
                    int readerRight;
                    int readerBottom;
                    int readerTop;
                    // The labelled block lets the reader-found path break out with real values;
                    // every other path falls through to the -1 sentinels.
                    locate: {
                        if (getParent() instanceof PageView) {
                            ((PageView) getParent()).getLocationInWindow(location);
                            pageX = location[0];
                            pageY = location[1];
                            if (getParent().getParent() instanceof ReaderView) {
                                readerView.getLocationInWindow(location);
                                readerLeft = location[0];
                                readerTop = location[1];
                                readerRight = readerView.getWidth() + readerLeft;
                                readerBottom = readerView.getHeight() + readerTop;
                                break locate;
                            }
                        } else {
                            pageX = Integer.MAX_VALUE;
                            pageY = Integer.MAX_VALUE;
                        }
                        readerLeft = -1;
                        readerRight = -1;
                        readerBottom = -1;
                        readerTop = -1;
                    }

                    int popupX;
                    boolean visible;
                    int popupY;
                    if (pageX != Integer.MAX_VALUE && pageY != Integer.MAX_VALUE && readerLeft >= 0 && readerTop >= 0 && readerRight >= 0
                            && readerBottom >= 0) {
                        // The anchor is the grown box already in pixels: leftX and topY plus the
                        // page's location. Its width and height include twice the inset, so in the
                        // example the popup centres on x 400 from the box's left.
                        int top = (int) topY;
                        int relativeTop = pageY - readerTop + top;
                        int absoluteTop = pageY + top;
                        int left = pageX + (int) leftX;
                        popupX = (int) ((this.page.itemSelectBox.width() + inset * 2) * drawScale / 2.0F) + left
                                - PageView.getAnnotInfoPopupView(this.page).getMeasuredWidth() / 2;
                        int right = (int) ((this.page.itemSelectBox.width() + inset * 2) * drawScale) + left;
                        int bottom = (int) ((this.page.itemSelectBox.height() + inset * 2) * drawScale) + relativeTop;
                        visible = left <= readerRight && relativeTop <= readerBottom - readerTop && bottom >= 0 && right >= readerLeft;
                        if (PageView.getAnnotInfoPopupView(this.page) != null && visible) {
                            View arrowUp = PageView.getAnnotInfoPopupView(this.page).findViewById(R.id.iv_popup_arrow_up);
                            View arrowDown = PageView.getAnnotInfoPopupView(this.page).findViewById(R.id.iv_popup_arrow_down);
                            int boxHeight = (int) (this.page.itemSelectBox.height() * drawScale);
                            int[] screenLocation = new int[2];
                            readerView.getLocationOnScreen(screenLocation);
                            // A tall box near the top gets the popup just below it, clamped to the
                            // reader's bottom on screen. Otherwise it goes directly above, but
                            // never higher than the reader's top on screen; unlike the annotation
                            // popup it does not flip below.
                            if (boxHeight >= (int) (viewHeightF * 2.0F / 3.0F) && relativeTop < PageView.getAnnotInfoPopupView(this.page).getMeasuredHeight()) {
                                if (arrowUp != null) {
                                    arrowUp.setVisibility(View.VISIBLE);
                                }
                                if (arrowDown != null) {
                                    arrowDown.setVisibility(View.GONE);
                                }
                                popupY = absoluteTop + boxHeight;
                                int popupBottom = PageView.getAnnotInfoPopupView(this.page).getMeasuredHeight() + popupY;
                                if (popupBottom > readerView.getMeasuredHeight() + screenLocation[1]) {
                                    popupY = readerView.getMeasuredHeight() + screenLocation[1] - PageView.getAnnotInfoPopupView(this.page).getMeasuredHeight();
                                }
                            } else {
                                int abovePopupY = absoluteTop - PageView.getAnnotInfoPopupView(this.page).getMeasuredHeight();
                                popupY = screenLocation[1];
                                if (abovePopupY >= popupY) {
                                    popupY = abovePopupY;
                                }
                                if (arrowUp != null) {
                                    arrowUp.setVisibility(View.GONE);
                                }
                                if (arrowDown != null) {
                                    arrowDown.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            popupY = 0;
                        }
                    } else {
                        // Fallback: centred between the handle centres and lifted by the popup
                        // height plus the handle radius.
                        View arrowUp = PageView.getAnnotInfoPopupView(this.page).findViewById(R.id.iv_popup_arrow_up);
                        View arrowDown = PageView.getAnnotInfoPopupView(this.page).findViewById(R.id.iv_popup_arrow_down);
                        if (arrowUp != null) {
                            arrowUp.setVisibility(View.GONE);
                        }
                        if (arrowDown != null) {
                            arrowDown.setVisibility(View.VISIBLE);
                        }
                        popupX = (int) (rightX + leftX) / 2 + location[0] - PageView.getAnnotInfoPopupView(this.page).getMeasuredWidth() / 2;
                        visible = true;
                        popupY = (int) topY + location[1] - PageView.getAnnotInfoPopupView(this.page).getMeasuredHeight() - radius;
                    }

                    if (visible) {
                        if (popupY < 0 || popupY > viewHeight) {
                            popupY = 0;
                        }
                        if (popupX <= 0) {
                            popupX = PageView.getPopupOffset(this.page, PageView.getAnnotInfoPopupView(this.page));
                        }
                        if (PageView.getAnnotInfoPopupView(this.page) != null && PageView.getAnnotInfoPopupView(this.page).getMeasuredWidth() + popupX >= viewWidth) {
                            popupX = viewWidth - PageView.getAnnotInfoPopupView(this.page).getMeasuredWidth() - PageView.getPopupOffset(this.page, PageView.getAnnotInfoPopupView(this.page));
                        }
                        if (!PageView.isPopupSuppressed(this.page)) {
                            if (this.page.getParent() instanceof ReaderView) {
                                PageView.getAnnotInfoPopup(this.page).showAtLocation((ReaderView) this.page.getParent(), 0, popupX, popupY);
                            } else {
                                PageView.getAnnotInfoPopup(this.page).showAtLocation(this.page, 0, popupX, popupY);
                            }
                        }
                        // The controller is told about the selected annotation only when the
                        // reader reports the box visible.
                        if (readerView.isSelectBoxVisible(this.page.itemSelectBox)) {
                            AnnotationController controller = this.page.annotController;
                            if (controller != null) {
                                controller.onAnnotSelected(this.page.annotType);
                            }
                        }
                    }
                }
            } else if (PageView.getAnnotInfoPopup(this.page) != null) {
                PageView.getAnnotInfoPopup(this.page).dismiss();
            }
        } else if (PageView.getAnnotInfoPopup(this.page) != null) {
            PageView.getAnnotInfoPopup(this.page).dismiss();
        }

        // Recorded only after both orientation checks above, so a rotation forces those popups to
        // rebuild on the same draw that sees it.
        if (this.page.lastOrientation != orientation) {
            this.page.lastOrientation = orientation;
        }

        Paint bitmapPaint = this.bitmapPaint;
        // Annotations are drawn after all popup work, with the same scale as the highlights.
        PageView.drawAnnotations(this.page, drawScale, canvas, bitmapPaint);
        // Page bitmaps are drawn only while AppSettings reports inactive.
        if (!AppSettings.getInstance().isActive()) {
            ArrayList<PageBitmap> pageBitmaps = this.page.pageBitmaps;
            if (pageBitmaps != null && !pageBitmaps.isEmpty()) {
                for (PageBitmap pageBitmap : this.page.pageBitmaps) {
                    Bitmap bitmap = pageBitmap.getBitmap();
                    RectF rect = pageBitmap.getRect();
                    // Null bitmaps and hidden entries are skipped; the page's shared matrix is
                    // reset for each one.
                    if (bitmap != null && !pageBitmap.hidden) {
                        this.page.bitmapMatrix.reset();
                        // The rotation relative to the base rotation is brought into 0..359. A
                        // rotation of 0 against a base of 90 gives −90, which becomes 270; 450
                        // against 0 gives 90.
                        int rotation = pageBitmap.getRotation() - pageBitmap.getBaseRotation();
                        int normalized = (rotation < 0 ? rotation + 360 : rotation) % 360;
                        float scaleX;
                        float translateY;
                        float scaleY;
                        float translateX;
                        // For 90 and 270 the scale factors swap, because the bitmap's width lies
                        // along the rectangle's height after turning. The translation moves the
                        // bitmap's origin to the corner it lands on: top-left, top-right,
                        // bottom-right or bottom-left. Any other angle gives zero scale, so
                        // nothing visible is drawn.
                        if (normalized == 0) {
                            scaleX = rect.width() / bitmap.getWidth();
                            scaleY = rect.height() / bitmap.getHeight();
                            translateX = rect.left;
                            translateY = rect.top;
                        } else if (normalized == 90) {
                            scaleX = rect.height() / bitmap.getWidth();
                            scaleY = rect.width() / bitmap.getHeight();
                            translateX = rect.right;
                            translateY = rect.top;
                        } else if (normalized == 180) {
                            scaleX = rect.width() / bitmap.getWidth();
                            scaleY = rect.height() / bitmap.getHeight();
                            translateX = rect.right;
                            translateY = rect.bottom;
                        } else if (normalized == 270) {
                            scaleX = rect.height() / bitmap.getWidth();
                            scaleY = rect.width() / bitmap.getHeight();
                            translateX = rect.left;
                            translateY = rect.bottom;
                        } else {
                            scaleX = 0.0F;
                            translateY = 0.0F;
                            scaleY = 0.0F;
                            translateX = 0.0F;
                        }

                        // The order is scale, rotate, then translate, all in drawScale pixels. For
                        // a 400×100 bitmap at 90 degrees into (40,60)-(90,260), both factors are
                        // 0.5; rotating (x,y) to (−y,x) puts it at x −50..0, and translating by
                        // (90,60) fills the rectangle.
                        this.page.bitmapMatrix.setScale(scaleX * drawScale, scaleY * drawScale);
                        this.page.bitmapMatrix.postRotate(rotation);
                        this.page.bitmapMatrix.postTranslate(translateX * drawScale, translateY * drawScale);
                        // Each bitmap gets the colour filter for its own colour; the filter is
                        // cleared after the loop so the next drawAnnotations call starts without
                        // one.
                        bitmapPaint.setColorFilter(PageView.getColorFilter(this.page, pageBitmap.getColor()));
                        canvas.drawBitmap(bitmap, this.page.bitmapMatrix, bitmapPaint);
                    }
                }

                bitmapPaint.setColorFilter(null);
            }
        }
    }
}
