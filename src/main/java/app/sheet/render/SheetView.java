/*
 * Renders one sheet of a workbook model onto a Canvas and keeps that sheet's scroll position and
 * zoom. draw is the per-frame entry point: it paints the headers and corner icon, clips to the
 * content area and runs drawCells, then layers the touch overlay, active-cell border, callout and
 * guide line on top. scrollBy, scrollToCell and selectCell change mScrollX and mScrollY under the
 * object lock, push them into the model and LayoutConfig, and then call expandRowWindow and
 * evictOffscreenRows so the reader loads or drops rows around the viewport. Scroll values are kept
 * in unzoomed sheet units, and mZoom converts them to pixels wherever the code draws or lays out.
 */
package app.sheet.render;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import app.fonts2.TextPaints;
import app.style.AttributeSet2;
import app.style.ChildBox;
import app.style.NodeList;
import app.style.SectionProps;
import app.style.TextStyleManager;

import callout.CalloutPainter;

import column.ColumnInfo;

import com.google.android.spw.fc.xls.Reader.WorkbookReader;
import com.google.android.spw.ss.control.Spreadsheet;
import com.google.android.spw.ss.model.baseModel.a_2;
import com.google.android.spw.ss.model.baseModel.d_2;
import com.google.android.spw.system.beans.CalloutView.CalloutView;

import common.AppSettings;
import common.PathBuilder;

import deferred.DeferredRunnable;

import dispatch.DispatchRunnable;

import display.Colors;
import display.DisplayConfig;

import format.CellStyle;

import geometry.CellGeometry;

import layout.BoundsCache;
import layout.CursorPosition;
import layout.DrawCursor;
import layout.GuideLine;
import layout.LayoutConfig;
import layout.OverflowSpan;

import paints.PaintPool;

import range.CellRange;

import table.TableCache;
import table.TableInfo;
import table.TableStyle;

import textlayout.ImageOverlay;

import touch.PdfEditCallback;

import viewstate.ViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Spreadsheet renderer.
 *
 * Draws a sheet of the workbook model onto a Canvas: the headers, the cells with
 * their text overflow, the active cell border, the guide line and the overlays.
 * It also keeps the scroll position and zoom of the sheet and asks the reader to
 * evict or load rows as the viewport moves.
 */
public final class SheetView {

    /**
     * Builds the helpers that point back to this view (headers, callout painter, touch callback,
     * render state with its border and caches), then loads scroll and zoom from the given model.
     */
    public SheetView(Spreadsheet spreadsheet, d_2 workbook) {
        super();
        this.LayoutConfig = new LayoutConfig();
        this.LayoutConfig.firstRowFull = true;
        this.LayoutConfig.firstColumnFull = true;
        // Dash pattern of 5 on and 5 off, with a phase of 1. It is created once and reused by
        // every drawGuideLine call.
        this.mDashPathEffect = new DashPathEffect(new float[]{5.0f, 5.0f, 5.0f, 5.0f}, 1.0f);
        this.drawItems = new ArrayList();
        this.mIcon = null;
        this.mIconResId = -1;
        this.spreadsheet = spreadsheet;
        this.workbookModel = workbook;
        this.columnHeader = new ColumnHeader(this);
        this.rowHeader = new ColumnHeaderRenderer(this);
        CalloutPainter calloutPainter = new CalloutPainter();
        calloutPainter.sheet = this;
        calloutPainter.anchorRect = new Rect();
        calloutPainter.calloutRect = new Rect();
        this.calloutOverlay = calloutPainter;
        PdfEditCallback editCallback = new PdfEditCallback();
        editCallback.sheet = this;
        this.touchHandler = editCallback;
        // The RenderState gets its own bounds cache, a view range starting at 0,0 to 0,0, a text
        // builder, a table cache and a 256-entry column width array before it is stored.
        RenderState renderState = new RenderState();
        renderState.sheet = null;
        renderState.boundsCache = new BoundsCache();
        ViewInfo viewInfo = new ViewInfo();
        viewInfo.range = new CellRange(0, 0, 0, 0);
        viewInfo.bounds = new BoundsCache();
        renderState.viewInfo = viewInfo;
        renderState.textBuilder = new StringBuilder();
        renderState.tableCache = new TableCache();
        renderState.columnWidths = new float[256];
        renderState.sheet = this;
        renderState.border = new CellBorder(this);
        renderState.scratchRect = new RectF();
        this.renderState = renderState;
        this.activeRange = new CellRange(0, 0, 0, 0);
        this.drawCursor = new DrawCursor();
        // This has to run last because restoreScroll reaches LayoutConfig, drawCursor, both
        // headers (through setZoom2) and the spreadsheet control. It also reads workbookModel with
        // no null check, so the constructor needs a non-null model.
        restoreScroll();
    }

    // ---- model / input binding -----------------------------------------------------------------------------------------------
    public final void setWorkbook(d_2 workbook) {
        // The swap, scroll restore and callout relayout run under the lock, so a concurrent draw
        // never sees the new model with the old scroll. restoreScroll dereferences the new model,
        // so null must not be passed here.
        final d_2 old;
        synchronized (this) {
            old = this.workbookModel;
            this.workbookModel = workbook;
            restoreScroll();
            layoutCallout();
            // Posts to the spreadsheet view while still inside the lock, so the notice is queued
            // right after the model changes.
            this.spreadsheet.post(new DispatchRunnable(18, this));
        }
        // The previous model is handed to a main-looper runnable after the lock is released, so
        // its cleanup never runs while this view holds the lock.
        if (old != null) {
            handler.post(new DeferredRunnable(23, old));
        }
    }

    // Evict rows that have scrolled off top of viewport to free memory
    public final void evictOffscreenRows() {
        // Each guard returns without effect while there is no model, no row height, no view height
        // or no positive zoom, because all of these are divisors in the row math below.
        if (workbookModel == null) return;
        int ROW_HEIGHT = workbookModel.getDefaultRowHeight();
        if (ROW_HEIGHT <= 0) return;
        int h = spreadsheet.getHeight();
        if (h <= 0) return;
        float zoom = this.mZoom;
        if (zoom <= 0) return;
        // Row counts come from unzoomed units. For example, height 1000, zoom 2 and row height 20
        // give 1000/2/20 = 25 visible rows, and mScrollY 100000 gives scrollRow 5000.
        int visibleRows = (int)(h / zoom / ROW_HEIGHT);
        int scrollRow = (int)(mScrollY / (float)ROW_HEIGHT);
        // If user scrolled above the evicted range, request the reader to read those rows again
        int evicted = workbookModel.getRowsEvictedUpTo();
        // Once the view has scrolled back above rows that were already evicted, no more rows are
        // evicted on this call. The reader is instead asked to backfill, using the spreadsheet's k
        // and h values.
        if (scrollRow < evicted) {
            Spreadsheet sp = spreadsheet;
            WorkbookReader.instance().requestBackfillRowRange(sp.k, sp.h);
            return;
        }
        // Keep a buffer of rows above the scroll position
        int bufferRows = Math.max(visibleRows * 10, 2000);
        // With 25 visible rows, the buffer is max(250, 2000) = 2000, so scrollRow 5000 evicts up
        // to row 3000. This happens only when the evicted boundary is still below 3000, so the
        // boundary only moves forward here.
        int evictUpTo = scrollRow - bufferRows;
        if (evictUpTo > evicted) {
            workbookModel.evictRowRange(evictUpTo);
        }
    }

    // Expand the effective row window as user scrolls near the loaded end
    // When the user approaches the end of loaded rows, request background to load more
    public final void expandRowWindow() {
        // A window end of Integer.MAX_VALUE means there is no row limit to grow. The other guards
        // protect the divisions, as in evictOffscreenRows.
        if (workbookModel == null) return;
        int currentEnd = workbookModel.getRowWindowEnd();
        if (currentEnd == Integer.MAX_VALUE) return; // already full-file mode
        int ROW_HEIGHT = workbookModel.getDefaultRowHeight();
        if (ROW_HEIGHT <= 0) return;
        int h = spreadsheet.getHeight();
        if (h <= 0) return;
        float zoom = this.mZoom;
        if (zoom <= 0) return;
        // The bottom edge in sheet units is the scroll offset plus the view height divided by
        // zoom. For example, mScrollY 18000, height 1000 and zoom 1 give 19000, so with row height
        // 20 bottomRow is 950.
        float viewBottom = this.mScrollY + h / zoom;
        int bottomRow = (int)(viewBottom / ROW_HEIGHT);
        // If within the margin (at least 100 rows) of the loaded end, request more
        int margin = Math.max(100, (int)(h / zoom / ROW_HEIGHT));
        // With bottomRow 950 and margin max(100, 50) = 100, a loaded end of 1000 triggers a
        // request because 950 >= 900. The new requested end is 1050. The model stores the target
        // first, and then the reader is asked to expand.
        if (bottomRow >= currentEnd - margin) {
            int newEnd = bottomRow + margin;
            workbookModel.setRequestedRowWindowEnd(newEnd);
            Spreadsheet sp = spreadsheet;
            WorkbookReader.instance().requestExpandRowWindow(sp.k, sp.h);
        }
    }

    // ---- frame callbacks ------------------------------------------------------------------------------------------------

    // Draws the border of the active cell, row or column. The legacy style draws thicker borders without handles.
    public final void drawActiveCell(Canvas canvas) {
        // Finds the active cell's on-screen rectangle from the model's active row and column. The
        // selection type decides which shape is drawn: 0 draws a cell box, 1 draws full-width
        // lines above and below the row, and 2 draws full-height lines on each side of the column.
        RectF cellBounds = CellGeometry.instance.cellRect(this, this.workbookModel.getActiveCellRow(), this.workbookModel.getActiveCellColumn());
        RenderState state = this.renderState;
        short selectionType = this.workbookModel.getActiveCellType();
        CellBorder border = state.border;
        if (AppSettings.legacyCursor) {

            // --- LEGACY STYLING ---
            Rect clip = canvas.getClipBounds();
            // Moves the clip's left and top edges to the header sizes, so borders that reach past
            // the content area never paint over the row or column headers.
            clip.left = border.sheet.columnHeader.headerSize;
            clip.top = border.sheet.rowHeader.headerHeight;
            canvas.save();
            canvas.clipRect(clip);
            // The color and filter of the pooled paint are read first so they can be put back
            // before each exit.
            Paint borderPaint = PaintPool.obtain();
            int savedColor = borderPaint.getColor();
            ColorFilter savedFilter = borderPaint.getColorFilter();

            // Clears any filter so the border color is drawn exactly as Colors.activeColor.
            borderPaint.setColorFilter(null);
            borderPaint.setColor(Colors.activeColor);
            borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            borderPaint.setStrokeWidth(2.0f);

            // skip zero-area cells
            if (selectionType == 0 && cellBounds.left != cellBounds.right && cellBounds.top != cellBounds.bottom) {
                // left
                canvas.drawRect(cellBounds.left - Colors.strokeWidth, cellBounds.top - Colors.strokeWidth, cellBounds.left + Colors.strokeWidth / 2.0f, cellBounds.bottom + Colors.strokeWidth, borderPaint);
                // top
                canvas.drawRect(cellBounds.left - Colors.strokeWidth, cellBounds.top - Colors.strokeWidth, cellBounds.right + Colors.strokeWidth, cellBounds.top + Colors.strokeWidth / 2.0f, borderPaint);
                // right
                canvas.drawRect(cellBounds.right - Colors.strokeWidth / 2.0f, cellBounds.top - Colors.strokeWidth, cellBounds.right + Colors.strokeWidth, cellBounds.bottom + Colors.strokeWidth, borderPaint);
                // bottom
                canvas.drawRect(cellBounds.left - Colors.strokeWidth, cellBounds.bottom - Colors.strokeWidth / 2.0f, cellBounds.right + Colors.strokeWidth, cellBounds.bottom + Colors.strokeWidth, borderPaint);

                // The cell case puts the saved color and filter back and restores the canvas
                // itself because it returns early, skipping the shared cleanup at the end of the
                // branch.
                borderPaint.setColor(savedColor);
                borderPaint.setColorFilter(savedFilter);
                canvas.restore();
                return; // Done for cell
            }
            // A row or column border is drawn only when its extent is non-zero. Otherwise nothing
            // is drawn, and the code falls through to the cleanup.
            if (selectionType == 1 && cellBounds.top != cellBounds.bottom) {
                // Row
                canvas.drawRect(clip.left - 2, cellBounds.top - 2.0f, clip.right + 10, cellBounds.top + 1.0f, borderPaint);
                // The row lines run from just left of the content clip to 10 pixels past its right
                // edge, so the clip decides where they end.
                canvas.drawRect(clip.left - 2, cellBounds.bottom - 1.0f, clip.right + 10, cellBounds.bottom + 2.0f, borderPaint);
            } else if (selectionType == 2 && cellBounds.left != cellBounds.right) {
                // Col
                canvas.drawRect(cellBounds.left - 2.0f, clip.top - 2, cellBounds.left + 1.0f, clip.bottom + 2, borderPaint);
                canvas.drawRect(cellBounds.right - 1.0f, clip.top - 2, cellBounds.right + 2.0f, clip.bottom + 2, borderPaint);
            }
            // Shared cleanup for the row, column and no-match cases of the legacy branch.
            borderPaint.setColor(savedColor);
            borderPaint.setColorFilter(savedFilter);
            canvas.restore();

        } else {  // Spreadsheet

            // Spreadsheet STYLING
            Rect clip = canvas.getClipBounds();
            // Same clip setup as the legacy branch, but the bars are a fixed 1 pixel on each side
            // of an edge instead of being sized by Colors.strokeWidth.
            clip.left = border.sheet.columnHeader.headerSize;
            clip.top = border.sheet.rowHeader.headerHeight;
            canvas.save();
            canvas.clipRect(clip);
            Paint borderPaint = PaintPool.obtain();
            ColorFilter savedFilter = borderPaint.getColorFilter();
            int savedColor = borderPaint.getColor();

            borderPaint.setColorFilter(null);
            borderPaint.setColor(Colors.activeColor);
            borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            borderPaint.setStrokeWidth(2.0f);

            // The border's own paint is reset here before it is used for the round handles, so
            // settings left from earlier uses do not carry over.
            Paint ps = border.paint;
            ps.reset();
            ps.setStyle(Paint.Style.FILL); // handles are filled circles
            ps.setAntiAlias(true);

            // Zero-width or zero-height cell rectangles fall through to the row and column tests,
            // which do not match type 0, so nothing but cleanup runs for them.
            if (selectionType == 0 && cellBounds.left != cellBounds.right && cellBounds.top != cellBounds.bottom) {
                // Cell
                // left
                canvas.drawRect(cellBounds.left - 1.0f, cellBounds.top - 1.0f, cellBounds.left + 1.0f, cellBounds.bottom + 1.0f, borderPaint);
                // top
                canvas.drawRect(cellBounds.left - 1.0f, cellBounds.top - 1.0f, cellBounds.right + 1.0f, cellBounds.top + 1.0f, borderPaint);
                // right
                canvas.drawRect(cellBounds.right - 1.0f, cellBounds.top - 1.0f, cellBounds.right + 1.0f, cellBounds.bottom + 1.0f, borderPaint);
                // bottom
                canvas.drawRect(cellBounds.left - 1.0f, cellBounds.bottom - 1.0f, cellBounds.right + 1.0f, cellBounds.bottom + 1.0f, borderPaint);

                // Handles (Top-Left, Bottom-Right)
                ps.setColor(Color.WHITE);
                // Each handle is a white circle of outerRadius with an active-color circle of
                // innerRadius drawn over it at the same center.
                canvas.drawCircle(cellBounds.left, cellBounds.top, Colors.outerRadius, ps);
                canvas.drawCircle(cellBounds.right, cellBounds.bottom, Colors.outerRadius, ps);
                ps.setColor(Colors.activeColor);
                canvas.drawCircle(cellBounds.left, cellBounds.top, Colors.innerRadius, ps);
                canvas.drawCircle(cellBounds.right, cellBounds.bottom, Colors.innerRadius, ps);

                borderPaint.setColor(savedColor);
                borderPaint.setColorFilter(savedFilter);
                canvas.restore();
                return;
            }
            if (selectionType == 1 && cellBounds.top != cellBounds.bottom) {
                // Row
                canvas.drawRect(clip.left - 1, cellBounds.top - 1.0f, clip.right + 10, cellBounds.top + 1.0f, borderPaint);
                canvas.drawRect(clip.left - 1, cellBounds.bottom - 1.0f, clip.right + 10, cellBounds.bottom + 1.0f, borderPaint);
                // Handles (centered on top and bottom edges)
                ps.setColor(Color.WHITE);
                // The center is found with integer division on the clip edges. For example, a clip
                // from 40 to 1081 puts the handles at x = 560.
                canvas.drawCircle((clip.left + clip.right) / 2, cellBounds.top, Colors.outerRadius, ps);
                canvas.drawCircle((clip.left + clip.right) / 2, cellBounds.bottom, Colors.outerRadius, ps);
                ps.setColor(Colors.activeColor);
                canvas.drawCircle((clip.left + clip.right) / 2, cellBounds.top, Colors.innerRadius, ps);
                canvas.drawCircle((clip.left + clip.right) / 2, cellBounds.bottom, Colors.innerRadius, ps);
            } else if (selectionType == 2 && cellBounds.left != cellBounds.right) {
                // Col
                canvas.drawRect(cellBounds.left - 1.0f, clip.top - 1, cellBounds.left + 1.0f, clip.bottom + 1, borderPaint);
                canvas.drawRect(cellBounds.right - 1.0f, clip.top - 1, cellBounds.right + 1.0f, clip.bottom + 1, borderPaint);
                // Handles (centered on left and right edges)
                ps.setColor(Color.WHITE);
                // The column handles sit at the vertical middle of the clip, found with integer
                // division as in the row case.
                canvas.drawCircle(cellBounds.left, (clip.top + clip.bottom) / 2, Colors.outerRadius, ps);
                canvas.drawCircle(cellBounds.right, (clip.top + clip.bottom) / 2, Colors.outerRadius, ps);
                ps.setColor(Colors.activeColor);
                canvas.drawCircle(cellBounds.left, (clip.top + clip.bottom) / 2, Colors.innerRadius, ps);
                canvas.drawCircle(cellBounds.right, (clip.top + clip.bottom) / 2, Colors.innerRadius, ps);
            }

            // Shared cleanup for the row, column and no-match cases. Only the color and filter of
            // borderPaint are put back.
            borderPaint.setColor(savedColor);
            borderPaint.setColorFilter(savedFilter);
            canvas.restore();
        }
    }

    // Draws the icon in the header corner; the drawable is resolved and cached by resource id.
    @SuppressLint({"UseCompatLoadingForDrawables"})
    public final void drawIcon(Canvas canvas) {
        // The drawable is reloaded only when AppSettings.iconResource changes. The id is stored
        // even when loading fails, so a failing id is not retried each frame and mIcon stays null
        // until the id changes.
        int resolvedIcon = AppSettings.iconResource;
        if (this.mIconResId != resolvedIcon) {
            this.mIconResId = resolvedIcon;
            try {
                this.mIcon = this.spreadsheet.getContext().getDrawable(resolvedIcon);
            } catch (Throwable th) {
                this.mIcon = null;
            }
        }
        // A missing or unloadable drawable draws nothing.
        if (this.mIcon == null) {
            return;
        }
        int rectLeft = this.columnHeader.headerSize;
        int rectTop = this.rowHeader.headerHeight;
        // The icon is centered in the header corner and is half the size of its smaller side. For
        // example, a 80 wide by 60 tall corner gives size 30, center (40, 30) and bounds 25,15 to
        // 55,45.
        int iconSize = Math.min(rectLeft, rectTop) / 2;
        int iconX = rectLeft / 2;
        int iconY = rectTop / 2;
        Drawable drawable = this.mIcon;
        int iconHalf = iconSize / 2;
        drawable.setBounds(iconX - iconHalf, iconY - iconHalf, iconX + iconHalf, iconY + iconHalf);
        this.mIcon.draw(canvas);
    }

    // Draws the dashed guide line with the dash effect allocated in the constructor.
    public final void drawGuideLine(Canvas canvas) {
        // Nothing is drawn unless the guide is switched on and a GuideLine is set.
        if (!this.guideVisible || this.guideLine == null) {
            return;
        }
        // The color and path effect of the pooled paint are saved here and put back after drawing.
        Paint paint = PaintPool.obtain();
        int oldColor = paint.getColor();
        PathEffect oldEffect = paint.getPathEffect();
        // The clip bounds give the far end of the line, so it runs across the visible area.
        Rect rect = canvas.getClipBounds();
        paint.setColor(-16777216);
        paint.setStyle(Paint.Style.STROKE);
        PathBuilder path = new PathBuilder();
        GuideLine guideLine = this.guideLine;
        short lineType = guideLine.type;
        // Type 1 draws a horizontal line at the bottom of the guide rectangle, and type 2 draws a
        // vertical line at its right edge. Any other type leaves the path empty, so drawPath draws
        // nothing.
        if (lineType == 1) {
            path.moveTo(0.0f, guideLine.rect.bottom);
            path.lineTo(rect.right, this.guideLine.rect.bottom);
        } else if (lineType == 2) {
            path.moveTo(guideLine.rect.right, 0.0f);
            path.lineTo(this.guideLine.rect.right, rect.bottom);
        }
        // The dash effect is applied only for this one drawPath call.
        paint.setPathEffect(this.mDashPathEffect);
        canvas.drawPath(path, paint);
        // The style is set back to FILL rather than to a saved value.
        paint.setPathEffect(oldEffect);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(oldColor);
    }

    // ---- cell layout and rendering --------------------------------------------------------------------------------------------------------

    // draw all cells
    public final void drawCells(Canvas canvas) {
        // A zero or negative zoom would make every row and column advance non-positive, so the row
        // loop could not move forward.
        if (this.mZoom <= 0.0f) {
            return;
        }
        int i;
        Rect clipBounds = canvas.getClipBounds();
        this.drawCursor.y = this.rowHeader.headerHeight;
        // Drawing starts below the column header at the first row chosen by LayoutConfig from the
        // current scroll.
        this.drawCursor.row = this.LayoutConfig.firstRow;
        // The row limit is 65536 when the workbook's m flag is set and 1048576 otherwise.
        if (this.workbookModel.getWorkbook().m) {
            i = 65536;
        } else {
            i = 1048576;
        }
        // The loop checks spreadsheet.e before each row, and draw resets it to false at the start
        // of each frame. Rows are drawn until the cursor passes the bottom of the clip or the row
        // limit.
        while (!this.spreadsheet.e) {
            if (!(this.drawCursor.y <= ((float) clipBounds.bottom) && this.drawCursor.row < i)) {
                return;
            }
            boolean hiddenRow = false;
            // getRow can return null for rows with no stored data. Those rows use the default
            // height and are never treated as skipped.
            com.google.android.spw.ss.model.baseModel.c_2 oRow = this.workbookModel.getRow(this.drawCursor.row);
            if (oRow != null) {
                // Rows for which f() returns true are not drawn, and the cursor y does not move
                // for them.
                hiddenRow = oRow.f();
            }
            if (hiddenRow) {
                this.drawCursor.row++;
            } else {
                float rowHeight;
                // The row height is in unzoomed units and is scaled by mZoom below.
                if (oRow == null) {
                    rowHeight = (float) this.workbookModel.getDefaultRowHeight();
                } else {
                    rowHeight = (float) oRow.f;
                }
                // For example, a row height of 20 at zoom 1.5 gives a rowHeight of 30 pixels.
                this.drawCursor.rowHeight = rowHeight * this.mZoom;
                // Only the first row can be partly scrolled off. When LayoutConfig says it is not
                // full, the cursor moves by the visible part instead. For example, 8 visible units
                // at zoom 1.5 move the cursor 12 pixels while rowHeight stays 30.
                if (this.drawCursor.row != this.LayoutConfig.firstRow || this.LayoutConfig.firstRowFull) {
                    this.drawCursor.rowAdvance = this.drawCursor.rowHeight;
                } else {
                    this.drawCursor.rowAdvance = ((float) this.LayoutConfig.firstRowVisibleHeight) * this.mZoom;
                }
                // Once the model reports isAccomplished, an empty row can still be drawn using a
                // row built from column styles.
                if (oRow == null && this.workbookModel.isAccomplished()) {
                    oRow = this.workbookModel.getRowByColumnsStyle(this.drawCursor.row);
                }
                boolean drawRow = oRow != null;
                // Before that point, a row is drawn only when key 1 in its property map holds
                // true. A missing map or missing key means the row is not drawn.
                if (drawRow && !this.workbookModel.isAccomplished()) {
                    // until the sheet is accomplished, only rows flagged with key 1 are drawn
                    HashMap rowProps = (HashMap) oRow.g.b;
                    Object flag;
                    if (rowProps != null && (flag = rowProps.get((short) 1)) != null) {
                        drawRow = (Boolean) flag;
                    } else {
                        drawRow = false;
                    }
                }
                // Cells are drawn only for rows that passed the checks above, but the cursor still
                // moves past rows that did not.
                if (drawRow) {
                    this.drawCursor.x = (float) this.columnHeader.headerSize;
                    this.drawCursor.col = this.LayoutConfig.firstColumn;
                    // Items from the previous row have their references cleared before the list is
                    // emptied, so the old DrawItem objects no longer hold that row's cells or
                    // content.
                    Iterator it = this.drawItems.iterator();
                    while (it.hasNext()) {
                        DrawItem item = (DrawItem) it.next();
                        item.cell = null;
                        item.bounds = null;
                        item.content = null;
                    }
                    this.drawItems.clear();
                    // Overflow planning runs only on an accomplished model, and at most once per
                    // row.
                    if (this.workbookModel.isAccomplished()) {
                        HashMap rowProps = (HashMap) oRow.g.b;
                        Object flag;
                        boolean overflowPlanned;
                        // Key 2 in the row's property map is the marker showing that overflow
                        // planning has already run for this row.
                        if (rowProps != null && (flag = rowProps.get((short) 2)) != null) {
                            overflowPlanned = (Boolean) flag;
                        } else {
                            overflowPlanned = false;
                        }
                        // Planning is also skipped when spreadsheet.e is already set at this
                        // point.
                        if (!overflowPlanned && !this.spreadsheet.e) {
                            // plan how far the text of each cell overflows into its neighbours
                            boolean cancelled = false;
                            // Each stored cell of the row is examined. Any cell that is skipped
                            // here never spills into its neighbours.
                            Iterator<a_2> cellIterator = oRow.h.values().iterator();
                            while (cellIterator.hasNext()) {
                                a_2 oCell = cellIterator.next();
                                // When spreadsheet.e turns true part way through, the pass stops
                                // and is flagged as cancelled, so the row is not marked as
                                // planned.
                                if (this.spreadsheet.e) {
                                    cancelled = true;
                                    break;
                                }
                                // The cell's own column width in pixels. Only the part of the
                                // content beyond this width counts as overflow.
                                float itemWidth = this.workbookModel.getColumnPixelWidth(oCell.getColNumber()) * this.mZoom;
                                // Wrapped cells are skipped because their text stays inside their
                                // own column.
                                if (oCell.getCellStyle() != null && oCell.getCellStyle().isWrapped()) {
                                    continue;
                                }
                                // Cells of type 4 or numeric type 10 are skipped, as are type-0
                                // cells unless their numeric type is 11.
                                if (oCell.getCellType() == 4 || oCell.getCellNumericType() == 10) {
                                    continue;
                                }
                                if (oCell.getCellType() == 0 && oCell.getCellNumericType() != 11) {
                                    continue;
                                }
                                CellStyle oCellStyle = oCell.getCellStyle();
                                float indentWidth;
                                if (oCellStyle != null) {
                                    short indent = oCellStyle.getIndent();
                                    // The indent is rounded to whole pixels. For example, n(0).b
                                    // of 7, indent 2 and pixelScale 1.5 give 7 × 2 × 2 × 1.5 = 42.
                                    indentWidth = (int) Math.round(this.workbookModel.getWorkbook().n(0).b * 2.0 * indent * DisplayConfig.pixelScale);
                                } else {
                                    indentWidth = 0.0f;
                                }
                                float contentWidth;
                                // Anchored cells are measured by laying out their text section.
                                // Unmerged cells are measured with a Paint. Other merged cells get
                                // no overflow.
                                if (RenderState.isAnchored(oCell)) {
                                    int firstCellRow = oCell.getRowNumber();
                                    int rangeIndex = oCell.getRangeAddressIndex();
                                    CellRange oRange;
                                    int lastCellRow;
                                    // When the cell belongs to a merge range, the text box height
                                    // covers every row of that range. Otherwise it covers only the
                                    // cell's own row.
                                    if (rangeIndex >= 0 && (oRange = this.workbookModel.getMergeRange(rangeIndex)) != null) {
                                        firstCellRow = oRange.firstRow;
                                        lastCellRow = oRange.lastRow;
                                    } else {
                                        lastCellRow = firstCellRow;
                                    }
                                    float rowsHeight = 0.0f;
                                    // The heights of rows for which f() is true are left out of
                                    // the sum. Missing rows use the default height.
                                    for (; firstCellRow <= lastCellRow; firstCellRow++) {
                                        com.google.android.spw.ss.model.baseModel.c_2 oRow2 = this.workbookModel.getRow(firstCellRow);
                                        if (oRow2 == null || !oRow2.f()) {
                                            rowsHeight += oRow2 == null ? this.workbookModel.getDefaultRowHeight() : oRow2.f;
                                        }
                                    }
                                    // Rounded here because it becomes an integer attribute below.
                                    int textboxHeight = Math.round(rowsHeight);
                                    // The text section is found through the cell's string index. A
                                    // missing or zero-length section is not measured and cannot
                                    // overflow.
                                    SectionProps textSection = (SectionProps) oCell.getSheet().getWorkbook().p(oCell.getStringCellValueIndex());
                                    if (textSection == null) {
                                        continue;
                                    }
                                    if (textSection.endOffset - textSection.startOffset == 0L) {
                                        continue;
                                    }
                                    // measure the text unrotated, then restore each line's value
                                    NodeList oLineStyleList = textSection.children;
                                    // For each line, the getPaddingStart value is saved and the
                                    // rotation attribute is set to 0 for the measuring layout.
                                    // Both layouts below run with the zeroed values.
                                    int lineCount = oLineStyleList.count;
                                    ArrayList savedValues = new ArrayList<>(lineCount);
                                    for (int k = 0; k < oLineStyleList.count; k++) {
                                        savedValues.add(Integer.valueOf(TextStyleManager.instance.getPaddingStart(oLineStyleList.get(k).getAttributes())));
                                        TextStyleManager.setRotation(oLineStyleList.get(k).getAttributes(), 0);
                                    }
                                    AttributeSet2 oParagraphStyle = textSection.attributes;
                                    float textboxMaxSize = DisplayConfig.scale;
                                    // Math.round on a float clamps to Integer.MAX_VALUE, so with a
                                    // scale above 1 this value is simply Integer.MAX_VALUE. It is
                                    // used for the first layout.
                                    int valueForIntScale = Math.round(((float) Integer.MAX_VALUE) * textboxMaxSize);
                                    TextStyleManager.setFontWeight(oParagraphStyle, valueForIntScale);
                                    // The same attribute setter family also receives the summed
                                    // row height, scaled by DisplayConfig.scale.
                                    TextStyleManager.setFontId(oParagraphStyle, Math.round(textboxHeight * textboxMaxSize));
                                    ChildBox oTextboxSheetShapeProperties = new ChildBox();
                                    oTextboxSheetShapeProperties.section = textSection;
                                    // This first layout has wrapping turned off, so span 0 of its
                                    // root gives the unwrapped width. The overlay is disposed once
                                    // that width has been read.
                                    ImageOverlay imageOverlay = new ImageOverlay(this.spreadsheet.getEditor(), oTextboxSheetShapeProperties);
                                    imageOverlay.wrapEnabled = false;
                                    imageOverlay.layoutText();
                                    int measuredWidth = imageOverlay.layoutRoot.getSpan((byte) 0);
                                    imageOverlay.dispose();
                                    // The measured width plus the indent and 4 pixels becomes the
                                    // scaled value for the second layout.
                                    float textWidth = measuredWidth + indentWidth + 4.0f;
                                    TextStyleManager.setFontWeight(oParagraphStyle, Math.round(textboxMaxSize * textWidth));
                                    // The second layout is kept on the cell through setSTRoot, so
                                    // it is built once per planning pass instead of once per
                                    // frame.
                                    ImageOverlay textRoot = new ImageOverlay(this.spreadsheet.getEditor(), oTextboxSheetShapeProperties);
                                    textRoot.layoutText();
                                    // The saved per-line values are written back through
                                    // setRotation in the same order they were read.
                                    for (int k = 0; k < oLineStyleList.count; k++) {
                                        TextStyleManager.setRotation(oLineStyleList.get(k).getAttributes(), (Integer) savedValues.get(k));
                                    }
                                    // The overflow is the zoomed text width, truncated to an int,
                                    // minus the column's pixel width. A negative result means the
                                    // text fits.
                                    contentWidth = (int) (textWidth * this.mZoom) - itemWidth;
                                    oCell.setSTRoot(textRoot);
                                } else if (oCell.getRangeAddressIndex() < 0) {
                                    String itemText = CellGeometry.cellText(this.workbookModel.getWorkbook(), oCell);
                                    if (itemText == null || itemText.length() == 0) {
                                        continue;
                                    }
                                    // The paint's text size is scaled by mZoom only for measuring
                                    // and is restored right after.
                                    Paint itemPaint = TextPaints.paintFor(oCell, this.workbookModel.getWorkbook(), null);
                                    float textSize = itemPaint.getTextSize();
                                    itemPaint.setTextSize(this.mZoom * textSize);
                                    // At most 1000 characters are measured, which keeps the cost
                                    // of measuring very long strings bounded.
                                    if (itemText.length() > 1000) {
                                        itemText = itemText.substring(0, 1000);
                                    }
                                    // For example, text 150 pixels wide with no indent in a
                                    // 100-pixel column gives 150 + 0 + 2 − 100 = 52 pixels of
                                    // overflow.
                                    contentWidth = itemPaint.measureText(itemText) + indentWidth + 2.0f - itemWidth;
                                    itemPaint.setTextSize(textSize);
                                } else {
                                    contentWidth = 0.0f;
                                }
                                // Spans are recorded only for positive overflow on cells with no
                                // merge range.
                                if (contentWidth > 0.0f && oCell.getRangeAddressIndex() < 0) {
                                    int rightColumn = oCell.getColNumber();
                                    int leftColumn = oCell.getColNumber();
                                    // Alignments 0, 1, 4, 5 and 6, or a cell with no style, spill
                                    // to the right. Alignment 3 spills to the left. Alignment 2
                                    // splits the overflow in half on each side. Other values do
                                    // not spill.
                                    switch (oCellStyle != null ? oCellStyle.getHorizontalAlignment() : 0) {
                                        case 0:
                                        case 1:
                                        case 4:
                                        case 5:
                                        case 6:
                                            // Returns the last column the text can cover to the
                                            // right before it reaches a cell with content.
                                            rightColumn = findRightColumnBound(oRow, oCell.getColNumber(), contentWidth);
                                            break;
                                        case 2: {
                                            int column = oCell.getColNumber();
                                            // With 52 pixels of overflow, each side receives 26
                                            // pixels.
                                            float halfWidth = contentWidth / 2.0f;
                                            leftColumn = findLeftColumnBound(oRow, column, halfWidth);
                                            rightColumn = findRightColumnBound(oRow, oCell.getColNumber(), halfWidth);
                                            break;
                                        }
                                        case 3:
                                            leftColumn = findLeftColumnBound(oRow, oCell.getColNumber(), contentWidth);
                                            break;
                                        default:
                                            break;
                                    }
                                    // When neither bound moved, a neighbouring cell with content
                                    // blocked the overflow and no span is recorded.
                                    if (leftColumn != rightColumn) {
                                        int rowNumber = oRow.d;
                                        OverflowSpan oExOverflowObject = new OverflowSpan();
                                        oExOverflowObject.cell = oCell;
                                        oExOverflowObject.range = new CellRange(rowNumber, leftColumn, rowNumber, rightColumn);
                                        HashMap overflowProps = (HashMap) oRow.g.b;
                                        if (overflowProps != null) {
                                            List spans = (List) overflowProps.get((short) 3);
                                            if (spans != null) {
                                                spans.size();
                                            }
                                        }
                                        // Adds the span under key 3 of the row's property map. The
                                        // span's index in that list is what the covered cells
                                        // store below.
                                        oRow.g.b(oExOverflowObject, (short) 3);
                                    }
                                }
                            }
                            // Cells are marked only after a pass that finished, so the span
                            // indexes are complete.
                            if (!cancelled) {
                                // mark every column covered by an overflow span
                                HashMap spanProps = (HashMap) oRow.g.b;
                                List spans;
                                int numExTypes;
                                if (spanProps != null && (spans = (List) spanProps.get((short) 3)) != null) {
                                    numExTypes = spans.size();
                                } else {
                                    numExTypes = 0;
                                }
                                // Each span covers a range of columns, and every column in that
                                // range is linked to the span.
                                for (int spanIndex = 0; spanIndex < numExTypes; spanIndex++) {
                                    OverflowSpan oExOverflowObject = oRow.e(spanIndex);
                                    for (int destCol = oExOverflowObject.range.firstCol; destCol <= oExOverflowObject.range.lastCol; destCol++) {
                                        // Missing cells are created with type 3 and the row's e
                                        // style, then added to the row, so empty columns under the
                                        // overflow still carry the span index.
                                        a_2 cell = oRow.g(destCol, true);
                                        if (cell == null) {
                                            cell = new a_2((short) 3);
                                            cell.setColNumber(destCol);
                                            cell.setRowNumber(oRow.d);
                                            cell.setSheet(this.workbookModel);
                                            cell.setCellStyle(oRow.e);
                                            oRow.a(cell);
                                        }
                                        // Each covered cell stores the index of its span in the
                                        // key-3 list. When spans overlap, the later span's index
                                        // wins.
                                        cell.setExpandedRangeAddressIndex(spanIndex);
                                    }
                                }
                            }
                            // Key 2 is set to TRUE here when the pass was not cancelled, so on
                            // later frames the check above skips the planning pass for this row.
                            if (!cancelled) {
                                oRow.g.b(Boolean.TRUE, (short) 2);
                            }
                        }
                    }
                    Rect clipBounds2 = canvas.getClipBounds();
                    int maxColumn;
                    // The column limit is 256 when the workbook's m flag is set and 16384
                    // otherwise, matching the row limits above.
                    if (this.workbookModel.getWorkbook().m) {
                        maxColumn = 256;
                    } else {
                        maxColumn = 16384;
                    }
                    // Columns are walked from LayoutConfig.firstColumn until the clip's right
                    // edge, the column limit, or spreadsheet.e stops the loop.
                    while (!this.spreadsheet.e && this.drawCursor.x <= ((float) clipBounds2.right) && this.drawCursor.col < maxColumn) {
                        ColumnInfo oInterval = this.workbookModel.getColumnInfo(this.drawCursor.col);
                        // A column marked hidden adds no width and is skipped.
                        if (oInterval == null || !oInterval.hidden) {
                            float columnWidth;
                            if (oInterval == null) {
                                columnWidth = this.workbookModel.getDefaultColWidth();
                            } else {
                                columnWidth = oInterval.width;
                            }
                            this.drawCursor.colWidth = columnWidth * this.mZoom;
                            // Zero-width columns are also skipped, so no zero-size cell is drawn.
                            if (this.drawCursor.colWidth <= 0.0f) {
                                this.drawCursor.col++;
                            } else {
                                // As with rows, only the first column can be partly visible. Its
                                // advance uses the visible width.
                                if (this.drawCursor.col != this.LayoutConfig.firstColumn || this.LayoutConfig.firstColumnFull) {
                                    this.drawCursor.colAdvance = this.drawCursor.colWidth;
                                } else {
                                    this.drawCursor.colAdvance = ((float) this.LayoutConfig.firstColumnVisibleWidth) * this.mZoom;
                                }
                                // Draws one cell at the current cursor. The cell may be null, or
                                // may be a filler created above.
                                this.renderState.drawCell(canvas, oRow.g(this.drawCursor.col, true), this.drawCursor);
                                this.drawCursor.x += this.drawCursor.colAdvance;
                                this.drawCursor.col++;
                            }
                        } else {
                            this.drawCursor.col++;
                        }
                    }
                    // Draws whatever is in drawItems after the row's cells are drawn, each clipped
                    // to its own bounds.
                    Iterator it2 = this.drawItems.iterator();
                    while (it2.hasNext()) {
                        DrawItem item2 = (DrawItem) it2.next();
                        a_2 oCell2 = item2.cell;
                        TableStyle oStyle = null;
                        TableInfo oTableInfo = oCell2.getTableInfo();
                        if (oTableInfo != null) {
                            oStyle = this.renderState.tableStyleFor(oTableInfo, this.workbookModel.getWorkbook(), oCell2.getRowNumber(), oCell2.getColNumber());
                        }
                        // The text paint takes into account any table style that applies at the
                        // cell's row and column.
                        Paint paint = TextPaints.paintFor(oCell2, this.spreadsheet.getWorkbook(), oStyle);
                        canvas.save();
                        canvas.clipRect(item2.bounds);
                        Object item = item2.content;
                        // String content is drawn with the text size scaled by mZoom and then set
                        // back. Any other content is cast to ImageOverlay and drawn at the item's
                        // position.
                        if (item instanceof String) {
                            float orgSize = paint.getTextSize();
                            paint.setTextSize(orgSize * this.mZoom);
                            canvas.drawText((String) item, item2.x, item2.y, paint);
                            paint.setTextSize(orgSize);
                        } else {
                            ((ImageOverlay) item).drawAt(canvas, (int) item2.x, (int) item2.y, this.mZoom);
                        }
                        canvas.restore();
                    }
                }
                // The y and row advance for every row that is not skipped, whether or not it had
                // cells drawn.
                this.drawCursor.y += this.drawCursor.rowAdvance;
                this.drawCursor.row++;
            }
        }
    }

    // draw the spreadsheet
    public final void draw(Canvas canvas) {
        // The whole frame is drawn under the lock that scroll, zoom and model changes also take,
        // so a frame never mixes two states.
        synchronized (this) {
            // Clears the flag that drawCells and overflow planning check, so a new frame always
            // starts drawing.
            this.spreadsheet.e = false;
            this.viewBounds = canvas.getClipBounds();
            int rowRightX = this.rowHeader.measureEnd(canvas, this.mZoom);
            int colEndY = this.columnHeader.measureEnd(canvas, this.mZoom);
            // When the row header's end reaches the view's right edge, the clip is pushed 10
            // pixels past it. The column header's end is pushed 50 pixels past the bottom in the
            // same way.
            if (rowRightX >= this.viewBounds.right) {
                rowRightX = this.viewBounds.right + 10;
            }
            if (colEndY >= this.viewBounds.bottom) {
                colEndY = this.viewBounds.bottom + 50;
            }
            // Headers are drawn before the content clip is applied, so they stay outside the
            // content area.
            this.columnHeader.drawLabels(canvas, rowRightX, this.mZoom);
            this.rowHeader.drawHeaders(canvas, colEndY, this.mZoom);
            // The corner icon is drawn only when an icon resource is set.
            if (AppSettings.iconResource != -1) {
                drawIcon(canvas);
            }
            float contentLeft = (float) this.columnHeader.headerSize;
            float contentTop = this.rowHeader.headerHeight;
            canvas.save();
            // The content clip spans from the header sizes to the measured ends. Everything drawn
            // before the restore below is limited to it.
            canvas.clipRect(contentLeft, contentTop, (float)rowRightX, (float)colEndY);
            RenderState state = this.renderState;
            // The render state counters and its needsRedraw flag are reset per frame. If drawing
            // sets needsRedraw, another invalidate is posted.
            state.drawCount = 0;
            state.frameStart = System.currentTimeMillis();
            state.needsRedraw = false;
            drawCells(canvas);
            if (this.renderState.needsRedraw) {
                this.spreadsheet.postInvalidate();
            }
            // The overlays are drawn in this order, so the guide line lands on top of the callout,
            // which lands on top of the active-cell border and the touch overlay.
            this.touchHandler.drawOverlay(canvas);
            drawActiveCell(canvas);
            this.calloutOverlay.drawCallout(canvas);
            drawGuideLine(canvas);
            // Any exception thrown by the restore is caught and printed so that draw still returns
            // normally.
            try {
                canvas.restore();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    // find the start column of the excess string currently in the current cell position.(horizontal)
    public final int findLeftColumnBound(com.google.android.spw.ss.model.baseModel.c_2 oRow, int rightColumn, float remX) {
        int j = rightColumn - 1;
        // The loop moves left from the column before the cell, taking each column's zoomed width
        // off the remaining overflow. The continue still runs this update, so empty cells are used
        // up like any other column.
        for (; j >= 0 && remX > 0.0f; remX -= this.workbookModel.getColumnPixelWidth(j) * this.mZoom, j--) {
            a_2 oCell = oRow.g(j, false);
            if (oCell != null) {
                if (oCell.getRangeAddressIndex() < 0) {
                    String text = CellGeometry.cellText(this.workbookModel.getWorkbook(), oCell);
                    if (text == null || text.length() == 0) {
                        continue;
                    }
                }
                // A cell in a merge range, or one with text, blocks the overflow. The bound is the
                // column just to its right.
                return j + 1;
            }
        }
        // When the overflow runs out or column 0 is passed, the bound is the last column consumed.
        // For example, from column 5 with 150 pixels and 100-pixel empty columns, columns 4 and 3
        // are consumed and 3 is returned.
        return j + 1;
    }

    // find the end column of the excess string currently in the current cell position.(horizontal)
    public final int findRightColumnBound(com.google.android.spw.ss.model.baseModel.c_2 oRow, int leftColumn, float remX) {
        int maxColumn;
        // Mirrors findLeftColumnBound, moving right from the column after the cell up to the
        // column limit.
        int j = leftColumn + 1;
        if (this.workbookModel.getWorkbook().m) {
            maxColumn = 256;
        } else {
            maxColumn = 16384;
        }
        // For example, from column 2 with 150 pixels over empty 100-pixel columns, column 3 leaves
        // 50, column 4 leaves −50, and 4 is returned. If column 3 had text, 2 would be returned
        // instead and no span would be made.
        for (; remX > 0.0f && j < maxColumn; remX -= this.workbookModel.getColumnPixelWidth(j) * this.mZoom, j++) {
            a_2 oCell = oRow.g(j, false);
            if (oCell != null) {
                if (oCell.getRangeAddressIndex() < 0) {
                    String text = CellGeometry.cellText(this.workbookModel.getWorkbook(), oCell);
                    if (text == null || text.length() == 0) {
                        continue;
                    }
                }
                // A cell in a merge range, or one with text, stops the overflow at the column
                // before it.
                return j - 1;
            }
        }
        return j - 1;
    }

    // Pixel width of the given count of doubled default-font character widths at the current zoom.
    public final int pixelsForRows(int row) {
        // For example, n(0).b of 7, a count of 3, pixelScale 1 and zoom 2 give 7 × 2 × 3 × 2 = 84.
        return (int) Math.round(this.workbookModel.getWorkbook().n(0).b * 2.0 * row * DisplayConfig.pixelScale * this.mZoom);
    }

    // One-based index of this sheet in its workbook.
    public final int sheetIndex() {
        // The +1 turns u's result into a one-based index.
        return this.workbookModel.getWorkbook().u(this.workbookModel) + 1;
    }

    // scroll so that the given cell is at the top left of the viewport.
    public final void scrollToCell(int row, int col) {
        // The target rectangle is built from the sheet's column and row offsets. Only its left and
        // top set the new scroll.
        d_2 sheet = this.workbookModel;
        Rect oRect = new Rect();
        oRect.left = Math.round(CellGeometry.columnOffset(sheet, col, 0));
        oRect.top = Math.round(CellGeometry.rowOffset(sheet, row, 0));
        oRect.right = Math.round(CellGeometry.columnOffset(sheet, col + 1, 0));
        oRect.bottom = Math.round(CellGeometry.rowOffset(sheet, row + 1, 0));
        float newScrollX = (float) oRect.left;
        float newScrollY = (float) oRect.top;
        synchronized (this) {
            this.mScrollX = newScrollX;
            // Each axis is clamped to between 0 and the model's maximum scroll. For example, a
            // left of 5000 with a maximum of 4000 scrolls to 4000.
            this.mScrollX = Math.min(this.workbookModel.getMaxScrollX(), Math.max(0.0f, this.mScrollX));
            this.mScrollY = newScrollY;
            this.mScrollY = Math.min(this.workbookModel.getMaxScrollY(), Math.max(0.0f, this.mScrollY));
            this.workbookModel.setScroll(Math.round(this.mScrollX), Math.round(this.mScrollY));
            this.LayoutConfig.update(this.workbookModel, Math.round(this.mScrollX), Math.round(this.mScrollY));
        }
        // Row window growth and eviction run after the lock is released, using the scroll just
        // stored.
        expandRowWindow();
        evictOffscreenRows();
    }

    // move the selection to the designated cell and scroll the viewport to show that cell.
    public final void selectCell(a_2 oCell) {
        // Returns without effect until both a model and a spreadsheet view are attached.
        if (this.workbookModel == null || this.spreadsheet == null) {
            return;
        }
        int toCol = oCell.getColNumber();
        int toRow = oCell.getRowNumber();
        // Scrolling aims one row and one column before the cell, so the cell is not flush with the
        // headers. At row or column 0, the cell's own index is used.
        int fromCol = oCell.getColNumber() > 0 ? oCell.getColNumber() - 1 : toCol;
        int fromRow = oCell.getRowNumber() > 0 ? oCell.getRowNumber() - 1 : toRow;
        // setActiveCell runs next and stores the top-left of the cell's merge range, overwriting
        // this value for merged cells.
        this.workbookModel.setActiveCellRowCol(oCell.getRowNumber(), oCell.getColNumber());
        setActiveCell(oCell.getRowNumber(), oCell.getColNumber());
        // Scrolling happens after the selection is stored, so the repaint posted next shows both.
        scrollToCell(fromRow, fromCol);
        this.spreadsheet.postInvalidate();
        // The control is notified with these two codes after the repaint is posted.
        this.spreadsheet.getControl().d(20, null);
        this.spreadsheet.getControl().d(536870923, null);
    }

    // ---- viewport, geometry, selection, zoom ---------------------------------------------------------------------------------------------------------
    // restore the scroll position and zoom stored in the sheet model.
    public final void restoreScroll() {
        // Scroll values are read from the model and pushed into LayoutConfig before the zoom is
        // applied.
        this.mScrollX = this.workbookModel.getScrollX();
        this.mScrollY = this.workbookModel.getScrollY();
        this.LayoutConfig.update(this.workbookModel, Math.round(this.mScrollX), Math.round(this.mScrollY));
        // Passing true skips the visibility check in setZoom2, which would read viewBounds.
        // viewBounds is still null before the first draw.
        setZoom2(this.workbookModel.getZoom(), true);
        // The control receives the drawCursor with this code after every restore, including the
        // one from the constructor.
        this.spreadsheet.getControl().d(536870919, this.drawCursor);
    }

    // move the overlay (anchored to the sheet content, not the viewport).
    public final void layoutCallout() {
        // Does nothing while the spreadsheet has no callout view.
        if (this.spreadsheet.getCalloutView() != null) {
            this.spreadsheet.getCalloutView().setZoom(this.mZoom);
            // The offsets are scaled by zoom so the callout view moves with the content. For
            // example, a header of 50, mScrollX 100 and zoom 2 place its left edge at 50 − 200 =
            // −150.
            int scrollX = (int) (this.mScrollX * this.mZoom);
            int scrollY = (int) (this.mScrollY * this.mZoom);
            this.spreadsheet.getCalloutView().layout(this.columnHeader.headerSize - scrollX, this.rowHeader.headerHeight - scrollY, this.spreadsheet.getCalloutView().getRight(), this.spreadsheet.getCalloutView().getBottom());
            CalloutView calloutView = this.spreadsheet.getCalloutView();
            calloutView.g = scrollX;
            calloutView.h = scrollY;
        }
    }

    // scroll the sheet by the specified amount.
    public final void scrollBy(float dx, float dy) {
        synchronized (this) {
            // dx and dy are screen pixels, so they are divided by zoom into sheet units. For
            // example, 30 pixels at zoom 1.5 scroll 20 units, and the result is clamped as in
            // scrollToCell.
            this.mScrollX += dx / this.mZoom;
            this.mScrollX = Math.min(this.workbookModel.getMaxScrollX(), Math.max(0.0f, this.mScrollX));
            this.mScrollY += dy / this.mZoom;
            this.mScrollY = Math.min(this.workbookModel.getMaxScrollY(), Math.max(0.0f, this.mScrollY));
            this.workbookModel.setScroll(Math.round(this.mScrollX), Math.round(this.mScrollY));
            this.LayoutConfig.update(this.workbookModel, Math.round(this.mScrollX), Math.round(this.mScrollY));
            layoutCallout();
        }
        // Row window growth and eviction run outside the lock, after the new scroll has been
        // stored.
        expandRowWindow();
        evictOffscreenRows();
    }

    // move the active cell to the designated cell, widened to its merge range.
    public final void setActiveCell(int row, int col) {
        int h;
        int w;
        int t;
        int l;
        // A row or cell that does not exist, or a cell with no merge index, makes a one-cell
        // active range.
        com.google.android.spw.ss.model.baseModel.c_2 oRow = this.workbookModel.getRow(row);
        CellRange oRanges = this.activeRange;
        if (oRow == null || oRow.g(col, true) == null || oRow.g(col, true).getRangeAddressIndex() < 0) {
            l = row;
            t = row;
            h = col;
            w = col;
        } else {
            // A merged cell widens the active range to the whole merge range.
            CellRange res = this.workbookModel.getMergeRange(oRow.g(col, true).getRangeAddressIndex());
            l = res.firstRow;
            t = res.lastRow;
            h = res.firstCol;
            w = res.lastCol;
        }
        oRanges.firstRow = l;
        oRanges.lastRow = t;
        oRanges.firstCol = h;
        oRanges.lastCol = w;
        // The model's active cell is set to the top-left corner of the range, even when a cell
        // inside a merge range was picked.
        this.workbookModel.setActiveCellRowCol(oRanges.firstRow, oRanges.firstCol);
    }

    // change the sheet magnification.
    public final synchronized void setZoom2(float zoom, boolean fromstart) {
        // Synchronized so zoom changes do not overlap a frame or a scroll.
        boolean wastotallyin;
        // The visibility check runs only when zooming in and when the call is not a restore. In
        // every other case, wastotallyin stays false.
        if (!(this.mZoom < zoom) || fromstart) {
            wastotallyin = false;
        } else {
            // The check uses the viewport minus the bottom bar. A cell counts only if it is bigger
            // than 1 pixel each way and overlaps that area.
            int halfscreenlimit = this.viewBounds.bottom - this.spreadsheet.getBottomBarHeight();
            short selectionType = this.workbookModel.getActiveCellType();
            if (selectionType == 0) {
                RectF oRect = CellGeometry.instance.cellRect(this, this.workbookModel.getActiveCellRow(), this.workbookModel.getActiveCellColumn());
                wastotallyin = (oRect.width() <= 1.0f || oRect.height() <= 1.0f || !oRect.intersect((float) this.viewBounds.left, (float) this.viewBounds.top, (float) this.viewBounds.right, (float) halfscreenlimit)) ? false : true;
            } else if (selectionType == 1) {
                // For a row selection, the bottom of the row must lie above the limit. For a
                // column selection, the right edge of the column must lie within the view.
                wastotallyin = CellGeometry.rowPosition(this, this.workbookModel.getActiveCellRow() + 1, (float) this.LayoutConfig.firstRowVisibleHeight) < halfscreenlimit;
            } else if (selectionType == 2) {
                wastotallyin = CellGeometry.columnPosition(this, this.workbookModel.getActiveCellColumn() + 1, (float) this.LayoutConfig.firstColumnVisibleWidth) < this.viewBounds.right;
            } else {
                wastotallyin = false;
            }
        }
        // The zoom is written to this view, the model and the column header together, so all three
        // agree.
        this.mZoom = zoom;
        this.workbookModel.setZoom(zoom);
        this.columnHeader.setZoom(zoom);
        // The row header height is 30 pixels scaled by zoom. For example, zoom 1.5 gives 45.
        this.rowHeader.headerHeight = Math.round(zoom * 30.0f);
        // When the selection was visible, the current scroll is written back to the model, with
        // both values truncated to int.
        if (wastotallyin && this.viewBounds != null) {
            this.workbookModel.setScroll((int) this.mScrollX, (int) this.mScrollY);
        }
    }

    /**
     * Per-frame drawing state, built in the constructor, holding the caches and border used by
     * drawCells and drawActiveCell.
     */
    public RenderState renderState = null;
    /**
     * Pending DrawItems for the current row. They are cleared and then drawn during each row pass
     * in drawCells.
     */
    public ArrayList drawItems;
    /**
     * Cached drawable for mIconResId, or null when none is loaded or the load failed.
     */
    public Drawable mIcon = null;
    /**
     * Resource id last tried for mIcon. It starts at −1, so the first draw with a set icon
     * triggers a load.
     */
    public int mIconResId;
    /**
     * Holds the first visible row and column and their visible parts for the current scroll. It is
     * updated on every scroll change.
     */
    public LayoutConfig LayoutConfig;
    public CalloutPainter calloutOverlay;
    public final ColumnHeader columnHeader;
    public final ColumnHeaderRenderer rowHeader;
    public DashPathEffect mDashPathEffect;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PdfEditCallback touchHandler;
    /**
     * Clip bounds of the last frame. This is null until draw first runs.
     */
    public Rect viewBounds;
    public Spreadsheet spreadsheet;
    public d_2 workbookModel;
    public final CellRange activeRange;
    public DrawCursor drawCursor;
    public boolean guideVisible;
    public GuideLine guideLine;
    public CursorPosition selection;
    /**
     * Scroll offsets in unzoomed sheet units, clamped to between 0 and the model's maximum.
     */
    public float mScrollX;
    public float mScrollY;
    /**
     * The constructor's restoreScroll replaces this default with the model's zoom.
     */
    public float mZoom = 1.0f;

    /**
     * A piece of cell content drawn after the row's cells: a String or an ImageOverlay, drawn at x
     * and y and clipped to bounds.
     */
    public final class DrawItem {
        public a_2 cell;
        public RectF bounds;
        public final float x;
        public final float y;
        public Object content;

        public DrawItem(a_2 cell, RectF bounds, float x, float y, Object content) {
            this.cell = cell;
            this.bounds = bounds;
            this.x = x;
            this.y = y;
            // String content is interned, and any other content is stored as passed.
            if (content instanceof String) {
                this.content = ((String) content).intern();
            } else {
                this.content = content;
            }
        }
    }
}
