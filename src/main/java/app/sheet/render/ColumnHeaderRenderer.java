/*
 * Draws a sheet's column header strip into a canvas by walking columns left to right from the
 * layout's first column. A running x coordinate in currentX grows by each column's scaled pixel
 * width until it passes the clip's right edge or the workbook's column limit. Each column gets a
 * background fill, divider lines and a centered letter label, all drawn with the shared pool
 * paint, whose settings are saved first and restored at the end. measureEnd repeats the same walk
 * without drawing to report where header content ends. Labels are cached per column index, and
 * label widths are cached until the text size or typeface changes.
 */
package app.sheet.render;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.SparseArray;

import drawing.PaintPool;
import layout.LayoutConfig;
import selection.CellSelection;
import settings.AppSettings;
import theme.Colors;

/**
 * Renders the column header strip: column letters, selection highlight and dividers.
 */
public final class ColumnHeaderRenderer {

    // ── Dimensions ──────────────────────────────────────────────────────────
    /** The column header height in pixels. */
    public int headerHeight;

    // ── State ────────────────────────────────────────────────────────────────
    public SheetView sheet;
    /**
     * Reused for every header cell's bounds. It also serves as the clip rectangle for that cell's
     * label.
     */
    public Rect cellRect;

    // ── Caches ───────────────────────────────────────────────────────────────
    public final SparseArray<String> labelCache = new SparseArray<>();
    /**
     * Measured label width per column index. It is valid only for cachedTextSize and typeface, and
     * drawHeaders clears it when either of them changes.
     */
    public final SparseArray<Float> widthCache = new SparseArray<>();
    /**
     * A paint's text size is never negative, so -1 makes the first drawHeaders call take the cache
     * reset branch.
     */
    public float cachedTextSize = -1f;
    public Typeface typeface;
    /**
     * Left edge of the next column. drawHeaders and measureEnd both overwrite it, and it keeps its
     * last value after either call.
     */
    public float currentX;

    /**
     * Used whenever AppSettings.headerTypeface is null.
     */
    public static final Typeface defaultTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);

    static {
        Typeface.defaultFromStyle(Typeface.BOLD);
    }

    public ColumnHeaderRenderer(SheetView sheet) {
        this.sheet = sheet;
        // Default height in pixels for every header fill and divider. Both walks take their
        // starting x from sheet.columnHeader.headerHeight.
        headerHeight = 30;
        cellRect = new Rect();
    }

    /**
     * Draws the column headers into the given canvas.
     *
     * @param canvas the target canvas
     * @param viewWidth the length of the column divider lines
     * @param scale the current scale
     */
    public final void drawHeaders(Canvas canvas, int viewWidth, float scale) {
        // With a non-positive scale every column width would be at most 0 and skipped, so nothing
        // would be drawn.
        if (scale <= 0f) return;

        canvas.save();

        // The paint is shared through PaintPool, so every setting changed below is saved here and
        // put back before returning.
        Paint paint = PaintPool.sharedPaint();
        int color = paint.getColor();
        float saveTextSize  = paint.getTextSize();
        ColorFilter saveColorFilter = paint.getColorFilter();
        Typeface saveTypeface = paint.getTypeface();
        Paint.Style saveStyle  = paint.getStyle();
        float saveStrokeWidth  = paint.getStrokeWidth();

        paint.setTextSize(textScale() * scale);
        Typeface tf = AppSettings.headerTypeface;
        paint.setTypeface(tf != null ? tf : defaultTypeface);
        float curTextSize = paint.getTextSize();
        Typeface curTypeface = paint.getTypeface();
        // Cached widths were measured with the old size or typeface, so they are dropped when
        // either differs.
        if (cachedTextSize != curTextSize || typeface != curTypeface) {
            cachedTextSize = curTextSize;
            typeface = curTypeface;
            widthCache.clear();
        }

        paint.setColorFilter(null);
        currentX = sheet.columnHeader.headerHeight;

        canvas.getClipBounds();
        Paint.FontMetrics fm = paint.getFontMetrics();

        Rect clipBounds = canvas.getClipBounds();
        LayoutConfig config = sheet.layoutConfig;
        // A negative first column is treated as column 0.
        int col = config.firstColumn > 0 ? config.firstColumn : 0;

        // Leading column that is only partly scrolled into view
        if (!config.columnAligned) {
            Paint.FontMetrics tlFm = paint.getFontMetrics();
            // tlCw is the full scaled width and tlEw is the part still on screen. The fill covers
            // only tlEw. The label is centered on tlCw and then shifted left by the hidden part.
            // For example, with a width of 100 and 40 visible, the label is shifted by -60, and
            // the clip trims what falls outside.
            float tlCw = config.firstColumnWidth * scale;
            float tlEw = (float) (config.firstColumnVisibleWidth * scale);
            if (CellSelection.isColumnSelected(config.firstColumn, sheet.workbookModel)) {
                if (sheet.workbookModel.getActiveCellType() == 2)
                    paint.setColor(Colors.selectedHeaderActiveColor);
                else
                    paint.setColor(Colors.selectedHeaderColor);
            } else {
                paint.setColor(PaintPool.backgroundColor());
            }
            ColorFilter tlSaveCF = paint.getColorFilter();
            paint.setColorFilter(null);
            cellRect.set((int) currentX, 0, (int) (currentX + tlEw), headerHeight);
            canvas.drawRect(cellRect, paint);
            paint.setColorFilter(tlSaveCF);
            if (CellSelection.isColumnSelected(config.firstColumn, sheet.workbookModel)) {
                if (sheet.workbookModel.getActiveCellType() == 2)
                    paint.setColor(Colors.selectedHeaderActiveColor);
                else
                    paint.setColor(Colors.selectedHeaderColor);
            } else {
                paint.setColor(Colors.dividerColor);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1);
            }
            canvas.drawRect(currentX, 0, currentX + 1, headerHeight, paint);
            canvas.save();
            canvas.clipRect(cellRect);
            if (sheet.workbookModel.getActiveCellType() == 2
                    && CellSelection.isColumnSelected(config.firstColumn, sheet.workbookModel))
                paint.setColor(Colors.selectedHeaderTextColor);
            else
                paint.setColor(Colors.headerTextColor);
            Typeface tlNameTf = AppSettings.headerTypeface;
            paint.setTypeface(tlNameTf != null ? tlNameTf : defaultTypeface);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            String tlVal = "";
            int tlCn = config.firstColumn;
            while (tlCn >= 0) { tlVal = (char)(65 + (tlCn % 26)) + tlVal; tlCn = tlCn / 26 - 1; }
            float tlXAction = (tlCw - paint.measureText(tlVal)) / 2f;
            // Integer division leaves the top of the text box; subtracting the negative ascent
            // below turns it into the baseline.
            float tlYTop = (int) (headerHeight - Math.ceil(tlFm.descent - tlFm.ascent)) / 2;
            // Shift the label left by the part of the column scrolled out of view
            canvas.drawText(tlVal, currentX + tlXAction - (tlCw - tlEw), tlYTop - tlFm.ascent, paint);
            canvas.restore();
            // The partial column is done, so the main loop starts at the next column, with x
            // advanced only by the visible width.
            col++;
            currentX = (float) (config.firstColumnVisibleWidth * scale + currentX);
        }

        // 256 columns for legacy workbooks, 16384 otherwise
        int maxUserCol = sheet.workbookModel.getWorkbook().m ? 256 : 16384;
        // A column whose left edge lies exactly on clipBounds.right is still drawn. The limit
        // applies even when widths are tiny.
        for (; currentX <= clipBounds.right && col < maxUserCol; col++) {
            // Hidden column: draw 2px divider line at the current position
            if (sheet.workbookModel.isColumnHidden(col)) {
                paint.setColor(Colors.dividerColor);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1);
                // The marker straddles x by 1px on each side, and x is not advanced, so the next
                // visible column starts at the same place.
                canvas.drawRect(currentX - 1, 0, currentX + 1, headerHeight, paint);
                continue;
            }
            float cw = sheet.workbookModel.getColumnPixelWidth(col) * scale;
            // Columns with no positive width take no space and get no drawing.
            if (cw <= 0) continue;

            // a. Background fill (cell rect)
            boolean viewColFill = CellSelection.isColumnSelected(col, sheet.workbookModel);
            if (viewColFill) {
                if (sheet.workbookModel.getActiveCellType() == 2)
                    paint.setColor(Colors.selectedHeaderActiveColor);
                else
                    paint.setColor(Colors.selectedHeaderColor);
            } else {
                paint.setColor(PaintPool.backgroundColor());
            }
            ColorFilter saveCF = paint.getColorFilter();
            paint.setColorFilter(null);
            cellRect.set((int) currentX, 0, (int) (currentX + cw), headerHeight);
            canvas.drawRect(cellRect, paint);
            paint.setColorFilter(saveCF);

            // b. 1px divider on LEFT edge + selected column highlight
            if (col != config.firstColumn) {
                paint.setColor(Colors.dividerColor);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1);
                // When grid lines are hidden, the divider is cut to min(viewWidth, headerHeight);
                // otherwise it runs viewWidth pixels down from the top.
                final float dividerBottom = (sheet.workbookModel != null && !sheet.workbookModel.isShowGridLines())
                        ? Math.min(viewWidth, headerHeight) : viewWidth;
                canvas.drawRect(currentX, 0, currentX + 1, dividerBottom, paint);
            }
            // A selected column repaints its 1px left edge in the selection color within the
            // header height, drawing over the divider just drawn.
            if (CellSelection.isColumnSelected(col, sheet.workbookModel)) {
                if (sheet.workbookModel.getActiveCellType() == 2)
                    paint.setColor(Colors.selectedHeaderActiveColor);
                else
                    paint.setColor(Colors.selectedHeaderColor);
            } else {
                paint.setColor(Colors.dividerColor);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1);
            }
            canvas.drawRect(currentX, 0, currentX + 1, headerHeight, paint);

            // c. Column header name text — centered within column width.
            // Clip to the header cell rectangle so text cannot overflow the header height.
            canvas.save();
            canvas.clipRect(cellRect);
            if (sheet.workbookModel.getActiveCellType() == 2 && CellSelection.isColumnSelected(col, sheet.workbookModel))
                paint.setColor(Colors.selectedHeaderTextColor);
            else
                paint.setColor(Colors.headerTextColor);
            Typeface labelTf = AppSettings.headerTypeface;
            paint.setTypeface(labelTf != null ? labelTf : defaultTypeface);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            String val = columnLabel(col);
            // The width is keyed by column only, which is correct because the cache is cleared
            // whenever the size or typeface changes.
            Float cachedW = widthCache.get(col);
            if (cachedW == null) {
                cachedW = paint.measureText(columnLabel(col));
                widthCache.put(col, cachedW);
            }
            // xAction becomes negative when the label is wider than the column, and the clip above
            // keeps the text inside the cell.
            float xAction = (cw - cachedW) / 2;
            // For example, with a header height of 30 and a ceil text height of 21, (30 - 21) / 2
            // gives 4 in integer math, and the baseline is 4 minus ascent.
            float yAction = (headerHeight - (int) Math.ceil(fm.descent - fm.ascent)) / 2 - fm.ascent;
            canvas.drawText(val, currentX + xAction, yAction, paint);
            canvas.restore();
            currentX += cw;
        }

        // Draw divider after the last drawn column
        {
            paint.setColor(Colors.dividerColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1);
            // currentX is now the right edge of the last column drawn, or the start if none were
            // drawn.
            float exFinal = currentX;
            final float finalDividerBottom = (sheet.workbookModel != null && !sheet.workbookModel.isShowGridLines())
                    ? Math.min(viewWidth, headerHeight) : viewWidth;
            canvas.drawRect(exFinal, 0, exFinal + 1, finalDividerBottom, paint);
        }

        // Final right-edge divider
        paint.setColor(Colors.dividerColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(currentX, 0, currentX + 1, headerHeight, paint);

        // Fill empty space to the right of last content column with background color
        if (currentX < clipBounds.right) {
            ColorFilter bgCF = paint.getColorFilter();
            paint.setColorFilter(null);
            paint.setColor(PaintPool.backgroundColor());
            cellRect.set((int) currentX + 1, 0, clipBounds.right, clipBounds.bottom);
            canvas.drawRect(cellRect, paint);
            paint.setColorFilter(bgCF);
        }

        // Bottom boundary up to the last drawn column
        paint.setColor(Colors.dividerColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        // The 1px line at y = headerHeight separates the header from the cells, and it ends where
        // the columns end.
        canvas.drawRect(0, headerHeight, currentX, headerHeight + 1, paint);

        // Every setting changed on the shared paint is put back here.
        paint.setColor(color);
        paint.setTextSize(saveTextSize);
        paint.setColorFilter(saveColorFilter);
        paint.setTypeface(saveTypeface);
        paint.setStyle(saveStyle);
        paint.setStrokeWidth(saveStrokeWidth);
        canvas.restore();
    }

    /**
     * Returns the letter label of a column (A, B, ..., Z, AA, ...), cached per column.
     */
    public final String columnLabel(int col) {
        // Labels depend only on the index, so a cached label is never invalidated.
        String label = labelCache.get(col);
        if (label != null) return label;
        label = "";
        int cn = col;
        // Letters use bijective base 26. For 27: 27 % 26 = 1 gives B and cn becomes 0; 0 gives A
        // and cn becomes -1, so the label is "AB". For 26 the result is "AA".
        while (cn >= 0) { label = (char)(65 + (cn % 26)) + label; cn = cn / 26 - 1; }
        labelCache.put(col, label);
        return label;
    }

    /**
     * Returns the end coordinate of the last visible column header at the given scale,
     * accounting for hidden columns and clamped to the canvas clip bounds.
     */
    public final int measureEnd(Canvas canvas, float scale) {
        // With a non-positive scale the content ends at the starting x.
        if (scale <= 0f) return sheet.columnHeader.headerHeight;

        canvas.save();

        Rect clipBounds = canvas.getClipBounds();
        float saveTextSize = PaintPool.sharedPaint().getTextSize();
        PaintPool.sharedPaint().setTextSize(textScale() * scale);
        currentX = sheet.columnHeader.headerHeight;

        Rect bounds = canvas.getClipBounds();

        LayoutConfig config = sheet.layoutConfig;
        int col = config.firstColumn > 0 ? config.firstColumn : 0;

        // As in drawHeaders, the partial column adds only its visible width.
        if (!config.columnAligned) {
            // Leading column is only partly visible
            col++;
            currentX = (float) (config.firstColumnVisibleWidth * scale + currentX);
        }

        int maxUserCol = sheet.workbookModel.getWorkbook().m ? 256 : 16384;
        // Hidden and zero-width columns add nothing, which matches the x positions drawHeaders
        // produces.
        for (; currentX <= bounds.right && col < maxUserCol; col++) {
            if (sheet.workbookModel.isColumnHidden(col)) continue;
            float cw = sheet.workbookModel.getColumnPixelWidth(col) * scale;
            if (cw <= 0) continue;
            currentX += cw;
        }

        PaintPool.sharedPaint().setTextSize(saveTextSize);
        canvas.restore();
        // The last column can push x past the clip. For example, a right edge of 500 with x at 540
        // returns 500.
        return Math.min((int) currentX, clipBounds.right);
    }

    /**
     * Returns the header text size: the configured font size scaled by the display's
     * scaled density, or the default size when none is configured.
     */
    public final float textScale() {
        // A positive setting is multiplied by scaledDensity and halved. For example, 24 with a
        // scaledDensity of 2 gives 24. Anything else falls back to the theme default.
        float fontSize = AppSettings.headerFontSize;
        if (fontSize > 0f) {
            SheetView view = sheet;
            if (view != null) {
                return fontSize * view.hostView.getContext().getResources().getDisplayMetrics().scaledDensity / 2f;
            }
        }
        return Colors.defaultHeaderTextSize;
    }
}
