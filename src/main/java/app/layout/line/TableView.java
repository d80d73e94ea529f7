package app.layout.line;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.Log;

import cellborder.BorderLine;
import cellborder.CellBorders;

import com.google.android.spw.java.awt.Rectangle;

import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TableView extends layoutview.BoxBase {

    public static void shiftTableOffsets(RowWrapper row, long delta) {
        try {
            // Adjust RowWrapper range
            row.shiftOffsets(delta);

            // Adjust cell ranges and nested contents
            for (layoutview.LayoutNode cellNode = row.children; cellNode != null; cellNode = cellNode.nextSibling()) {
                if (cellNode instanceof ClickBinder) {
                    ClickBinder cell = (ClickBinder) cellNode;
                    if (delta != 0) { cell.startOffset += delta; cell.endOffset += delta; }
                    for (layoutview.LayoutNode paraNode = cellNode.firstChild(); paraNode != null; paraNode = paraNode.nextSibling()) {
                        if (paraNode instanceof AttributeReader) {
                            AttributeReader para = (AttributeReader) paraNode;
                            if (delta != 0) { para.startOffset += delta; para.endOffset += delta; }
                            for (layoutview.LayoutNode childNode = paraNode.firstChild(); childNode != null; childNode = childNode.nextSibling()) {
                                if (childNode instanceof RowWrapper) {
                                    shiftTableOffsets((RowWrapper) childNode, delta);
                                } else if (childNode instanceof ChildBox) {
                                    ((ChildBox) childNode).shiftOffsets(delta);
                                    for (layoutview.LayoutNode lvNode = childNode.firstChild(); lvNode != null; lvNode = lvNode.nextSibling()) {
                                        if (lvNode instanceof AttributeSource) {
                                            AttributeSource lv = (AttributeSource) lvNode;
                                            if (delta != 0) { lv.startOffset += delta; lv.endOffset += delta; }
                                            for (layoutview.LayoutNode ov = lvNode.firstChild(); ov != null; ov = ov.nextSibling()) {
                                                if (ov instanceof CellOverlay) {
                                                    ((CellOverlay) ov).shiftOffsets(delta);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PageView", "adjustTableViewOffsets: error adjusting table offsets", e);
        }
    }

    public static boolean applySpanToMerged(PostRunnable section, int refOffset) {
        if (section == null) return false;
        boolean modified = false;
        for (layoutview.LayoutNode row = section.children; row != null; row = row.nextSibling()) {
            for (layoutview.LayoutNode cell = row.firstChild(); cell != null; cell = cell.nextSibling()) {
                for (layoutview.LayoutNode lv = cell.firstChild(); lv != null; lv = lv.nextSibling()) {
                    if (lv instanceof CellOverlay) {
                        CellOverlay ov = (CellOverlay) lv;
                        if (ov.format != null && ov.format.style == 2) {
                            modified = true;
                            if (ov.format != null && ov.format.style == 2) {
                                ov.mergedSpan = refOffset;
                            }
                        }
                    }
                }
            }
        }
        return modified;
    }

    public static void drawSectionItems(Canvas canvas, PostRunnable section, int x, int y, float scale, boolean above) {
        if (section == null) return;
        for (layoutview.LayoutNode row = section.children; row != null; row = row.nextSibling()) {
            for (layoutview.LayoutNode cell = row.firstChild(); cell != null; cell = cell.nextSibling()) {
                for (layoutview.LayoutNode lv = cell.firstChild(); lv != null; lv = lv.nextSibling()) {
                    if (lv instanceof DecorViewCallback) {
                        DecorViewCallback ov = (DecorViewCallback) lv;
                        if (ov.cached) continue;
                        boolean isSpecial = ov.usesSpecialStyle();
                        if (isSpecial == above) {
                            ov.drawWithEffects(canvas, x, y, scale);
                        }
                    } else if (lv instanceof ImageOverlay) {
                        ImageOverlay img = (ImageOverlay) lv;
                        if (img.hidden) continue;
                        img.drawOverlay(canvas, x, y, scale);
                    }
                }
            }
        }
    }

    public static void drawSectionSeparator(Canvas canvas, int x, int y, float scale, PostRunnable section) {
        if (section == null) return;
        Paint p = new Paint();
        p.setColor(0xFF404040);
        float z = scale;
        p.setStrokeWidth(Math.max(1.0f, 0.75f * z));
        p.setAntiAlias(true);
        float lineY = y + section.offsetY * z - (float) displayconfig.DisplayConfig.separatorGap * 4.0f * z;
        float lineX = x + section.offsetX * z;
        canvas.drawLine(lineX, lineY, lineX + section.width * z / 3.0f, lineY, p);
    }

    public int renderMode;

    public PostRunnable topSection;

    public PostRunnable leftSection;

    public PostRunnable bottomSection;

    public PostRunnable rightSection;

    public CopyOnWriteArrayList<CellOverlay> overlays;

    public int borderIndex;

    public int backgroundColor;

    public HashSet<CellOverlay> hiddenOverlays;

    public Paint paint;

    /**
     * Finds the child containing the offset and descends into it unless it
     * already has the requested type (or type 9).
     */
    @Override
    public layoutview.LayoutNode findDescendantAt(long startOffset, int type, boolean mapToFlat) {
        layoutview.LayoutNode result;
        for (result = this.children; result != null && !result.containsOffset(startOffset, mapToFlat); result = result.nextSibling()) {
        }
        if (result != null && result.getType() != type && result.getType() != 9) {
            return result.findDescendantAt(startOffset, type, mapToFlat);
        }
        return result;
    }

    @Override
    public short getType() {
        return 4;
    }

    public void addOverlay(CellOverlay overlay) {
        if (overlays == null)
            overlays = new CopyOnWriteArrayList<>();
        overlays.add(overlay);
    }

    public void adjustAllChildViewOffsets(long delta) {
        if (delta != 0) {
            try {
                for (layoutview.LayoutNode childNode = this.children; childNode != null; childNode = childNode.nextSibling()) {
                    if (childNode instanceof RowWrapper) {
                        shiftTableOffsets((RowWrapper) childNode, delta);
                    } else if (childNode instanceof ChildBox) {
                        ((ChildBox) childNode).shiftOffsets(delta);
                        for (layoutview.LayoutNode lvNode = childNode.firstChild(); lvNode != null; lvNode = lvNode.nextSibling()) {
                            if (lvNode instanceof AttributeSource) {
                                AttributeSource lv = (AttributeSource) lvNode;
                                if (delta != 0) { lv.startOffset += delta; lv.endOffset += delta; }
                                for (layoutview.LayoutNode ov = lvNode.firstChild(); ov != null; ov = ov.nextSibling()) {
                                    if (ov instanceof CellOverlay) {
                                        ((CellOverlay) ov).shiftOffsets(delta);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("PageView", "adjustAllChildViewOffsets: error adjusting offsets", e);
            }
        }
    }

    public void clearOverlays() {
        if (overlays != null)
            overlays.clear();
        if (hiddenOverlays != null)
            hiddenOverlays.clear();
    }

    public void addHiddenOverlay(CellOverlay overlay) {
        if (this.hiddenOverlays == null)
            this.hiddenOverlays = new HashSet<>();
        this.hiddenOverlays.add(overlay);
    }


    @Override
    public void dispose() {
        super.dispose();
        topSection = null;
        leftSection = null;
        if (bottomSection != null) {
            bottomSection.dispose();
            bottomSection = null;
        }
        if (rightSection != null) {
            rightSection.dispose();
            rightSection = null;
        }
        if (overlays != null)
            overlays.clear();
        if (hiddenOverlays != null)
            hiddenOverlays.clear();
    }

    /*                  */
    /* Drawing Mechanics  */
    /*                  */


    public void drawTable(Canvas g, int x, int y, float scale) {
        int adjustedX, adjustedY;

        g.save();

        adjustedX = (int) (offsetX * scale) + x;
        adjustedY = (int) (offsetY * scale) + y;
        g.clipRect(adjustedX, adjustedY,
                adjustedX + (width * scale), adjustedY + (height * scale));

        drawBackground(g, adjustedX, adjustedY, scale);
        drawBorders(g, adjustedX, adjustedY, scale);
        if (appsettings.AppSettings.showTableFrame) {
            drawGridLines(g, adjustedX, adjustedY, scale);
        }
        drawScrollIndicators(g, adjustedX, adjustedY, scale);
        if (topSection != null) {
            topSection.owner = this;
            drawSectionItems(g, topSection, adjustedX, adjustedY, scale, true);
            topSection.draw(g, adjustedX, adjustedY, scale);
            drawSectionItems(g, topSection, adjustedX, adjustedY, scale, false);
        }

        if (leftSection != null) {
            leftSection.owner = this;
            drawSectionItems(g, leftSection, adjustedX, adjustedY, scale, true);
            leftSection.draw(g, adjustedX, adjustedY, scale);
            drawSectionItems(g, leftSection, adjustedX, adjustedY, scale, false);
        }

        drawOverlays(g, adjustedX, adjustedY, scale, true);
        drawHighlight(g, adjustedX, adjustedY, scale);
        super.draw(g, x, y, scale);

        if (bottomSection != null) {
            drawSectionSeparator(g, adjustedX, adjustedY, scale, bottomSection);
            bottomSection.owner = this;
            bottomSection.draw(g, adjustedX, adjustedY, scale);
        }

        if (rightSection != null) {
            drawSectionSeparator(g, adjustedX, adjustedY, scale, rightSection);
            rightSection.owner = this;
            rightSection.draw(g, adjustedX, adjustedY, scale);
        }

        drawOverlays(g, adjustedX, adjustedY, scale, false);
        g.restore();
    }

    public void drawBackground(Canvas g, int x, int y, float scale) {
        int w, h;
        int adjustedX, adjustedY, adjustedWidth, adjustedHeight;
        int color = this.backgroundColor;

        w = (int) (width * scale);
        h = (int) (height * scale);

        adjustedX = x;
        adjustedY = y;
        adjustedWidth = adjustedX + w;
        adjustedHeight = adjustedY + h;

        Rect bounds = new Rect(adjustedX, adjustedY, adjustedWidth, adjustedHeight);

        // Override with theme color (same path as paragraph backgrounds)
        app.style.ColorHolder bgCustom = app.style.TextStyleManager.instance.foregroundIndicator;
        if (bgCustom != null) {
            color = bgCustom.color;
        }

        Object doc = getDocument();
        fillformat.FormatInfo bgf = null;
        if (doc instanceof styleddoc.StyledDocument) {
            bgf = ((styleddoc.StyledDocument) doc).formatInfo;
        }

        if (bgf != null) {
            if (bgf.kind == 3 && bgf.alpha < 255) {
                paint.setColor(color);
                g.drawRect(adjustedX, adjustedY, adjustedWidth + 1, adjustedHeight + 1, paint);
            }
            rendering.CellPainter.paintCell(g, getControl(), renderMode, bgf, bounds, scale, rendering.PaintPool.acquire());
        } else {
            paint.setColor(color);
            g.drawRect(adjustedX, adjustedY, adjustedWidth + 1, adjustedHeight + 1, paint);
        }
    }

    public void drawBorders(Canvas g, int x, int y, float scale) {
        if (!displayconfig.DisplayConfig.showBorders) {
            return;
        }
        Paint p = paint;
        if (p == null) {
            return;
        }
        CellBorders cb = null;
        int bidx = borderIndex;
        if (bidx < 0) {
            return;
        }
        if (getControl() != null) {
            if (getControl().getGrid() != null) {
                if (getControl().getGrid().getBorders() != null) {
                    cb = getControl().getGrid().getBorders().getCellBorders(bidx);
                }
            }
        }
        int w, h;
        int lineAt, lineStart, lineEnd;
        int originalColor;
        w = (int) (width * scale);
        h = (int) (height * scale);

        originalColor = p.getColor();
        PathEffect originalEffect = p.getPathEffect();
        BorderLine left;
        BorderLine top;
        BorderLine right;
        BorderLine bottom;

        if (cb != null) {
            left = cb.getLeftBorder();
            top = cb.getTopBorder();
            right = cb.getRightBorder();
            bottom = cb.getBottomBorder();
            if (left != null) {
                p.setColor(left.color);
                lineAt = ((int) (left.width * scale)) + x;
                lineStart = (top == null ? 0 : (int) (top.width * scale)) + y;
                lineEnd = (int) (bottom != null ? h - bottom.width * scale : h) + y;
                if (left.dashed) {
                    p.setPathEffect(new DashPathEffect(new float[]{3 * scale, 1 * scale}, 0));
                } else {
                    p.setPathEffect(null);
                }
                g.drawLine(lineAt, lineStart, lineAt, lineEnd, p);
            }
            if (top != null) {
                p.setColor(top.color);
                lineAt = ((int) (top.width * scale)) + y;
                lineStart = (left == null ? 0 : (int) (left.width * scale)) + x - 1; // Extend left by 1px
                // Need to subtract the width of the right border
                lineEnd = (int) (right != null ? w - right.width * scale : w) + x + 1; // Extend right by 1px
                if (top.dashed) {
                    p.setPathEffect(new DashPathEffect(new float[]{3 * scale, 1 * scale}, 0));
                } else {
                    p.setPathEffect(null);
                }
                g.drawLine(lineStart, lineAt, lineEnd, lineAt, p);
            }
            if (right != null) {
                p.setColor(right.color);
                lineAt = ((int) (w - (right.width * scale))) + x;
                lineStart = ((int) (top == null ? 0.0f : top.width * scale)) + y;
                lineEnd = (int) (bottom != null ? h - bottom.width * scale : h) + y;
                if (right.dashed) {
                    p.setPathEffect(new DashPathEffect(new float[]{3 * scale, 1 * scale}, 0));
                } else {
                    p.setPathEffect(null);
                }
                g.drawLine(lineAt, lineStart, lineAt, lineEnd, p);
            }
            if (bottom != null) {
                p.setColor(bottom.color);
                lineAt = ((int) (h - (bottom.width * scale))) + y;
                lineStart = (left == null ? 0 : (int) (left.width * scale)) + x - 1; // Extend left by 1px
                // Need to subtract the width of the right border
                lineEnd = (int) (right != null ? w - right.width * scale : w) + x + 1; // Extend right by 1px
                if (bottom.dashed) {
                    p.setPathEffect(new DashPathEffect(new float[]{3 * scale, 1 * scale}, 0));
                } else {
                    p.setPathEffect(null);
                }
                g.drawLine(lineStart, lineAt, lineEnd, lineAt, p);
            }
        }
        p.setColor(originalColor);
        p.setPathEffect(originalEffect);
    }

    public void printTable(app.pdf.document.DocumentCanvas g, int x, int y) {
        int adjustedX, adjustedY;

        rendering.PaintPool.resetPaint(paint);

        float scale = 1.0f;
        
        g.save();

        adjustedX = (int) (offsetX * scale) + x;
        adjustedY = (int) (offsetY * scale) + y;
        g.clipRect(adjustedX, adjustedY,
                adjustedX + (width * scale), adjustedY + (height * scale));

        drawBackground(g, adjustedX, adjustedY, scale);
        drawBorders(g, adjustedX, adjustedY, scale);
        drawGridLines(g, adjustedX, adjustedY, scale);
        if (topSection != null) {
            topSection.owner = this;
            topSection.draw(g, adjustedX, adjustedY, scale);
        }

        if (leftSection != null) {
            leftSection.owner = this;
            leftSection.draw(g, adjustedX, adjustedY, scale);
        }

        drawOverlays(g, adjustedX, adjustedY, scale, true);
        drawHighlight(g, adjustedX, adjustedY, scale);
        super.draw(g, x, y, scale);

        if (bottomSection != null) {
            drawSectionSeparator(g, adjustedX, adjustedY, scale, bottomSection);
            bottomSection.owner = this;
            bottomSection.draw(g, adjustedX, adjustedY, scale);
        }

        if (rightSection != null) {
            drawSectionSeparator(g, adjustedX, adjustedY, scale, rightSection);
            rightSection.owner = this;
            rightSection.draw(g, adjustedX, adjustedY, scale);
        }

        drawOverlays(g, adjustedX, adjustedY, scale, false);
        g.restore();
    }

    public void drawContent(Canvas g, int x, int y, float scale) {
        Paint p = paint;
        if (p == null) {
            return;
        }
        int ax = (int) (offsetX * scale) + x;
        int ay = (int) (offsetY * scale) + y;
        drawBackground(g, ax, ay, scale);
        drawBorders(g, ax, ay, scale);
        drawScrollIndicators(g, ax, ay, scale);
        if (topSection != null) {
            topSection.owner = this;
            drawSectionItems(g, topSection, ax, ay, scale, true);
            topSection.draw(g, ax, ay, scale);
            drawSectionItems(g, topSection, ax, ay, scale, false);
        }

        if (leftSection != null) {
            leftSection.owner = this;
            drawSectionItems(g, leftSection, ax, ay, scale, true);
            leftSection.draw(g, ax, ay, scale);
            drawSectionItems(g, leftSection, ax, ay, scale, false);
        }

        drawOverlays(g, ax, ay, scale, true);
        drawHighlight(g, ax, ay, scale);
        super.draw(g, x, y, scale);

        if (bottomSection != null) {
            drawSectionSeparator(g, ax, ay, scale, bottomSection);
            bottomSection.owner = this;
            bottomSection.draw(g, ax, ay, scale);
        }

        if (rightSection != null) {
            drawSectionSeparator(g, ax, ay, scale, rightSection);
            rightSection.owner = this;
            rightSection.draw(g, ax, ay, scale);
        }

        drawOverlays(g, ax, ay, scale, false);
    }

    /**
     * Draws short gray corner marks at the four corners of the inset content area.
     *
     * @param g the canvas
     * @param x origin X position
     * @param y origin Y position
     * @param scale current scale factor
     */
    public void drawScrollIndicators(Canvas g, int x, int y, float scale) {
        float leftEdge = contentWidth * scale + x;
        float topEdge = contentHeight * scale + y;
        Paint p = paint;
        p.setColor(Color.GRAY);
        float leftInner = leftEdge - 1;
        float markSize = (int) (30 * scale);
        float topMarkStart = topEdge - markSize;
        g.drawRect(leftInner, topMarkStart, leftEdge, topEdge, p);
        float leftMarkStart = leftEdge - markSize;
        float topInner = topEdge - 1;
        g.drawRect(leftMarkStart, topInner, leftEdge, topEdge, p);
        float rightEdge = (width - rightInset) * scale + x;
        float rightInner = rightEdge + 1;
        g.drawRect(rightEdge, topMarkStart, rightInner, topEdge, p);
        float rightMarkEnd = rightEdge + markSize;
        g.drawRect(rightEdge, topInner, rightMarkEnd, topEdge, p);
        float bottomEdge = (height - bottomInset) * scale + y;
        float bottomMarkEnd = bottomEdge + markSize;
        g.drawRect(leftInner, bottomEdge, leftEdge, bottomMarkEnd, p);
        float bottomInner = bottomEdge + 1;
        g.drawRect(leftMarkStart, bottomEdge, leftEdge, bottomInner, p);
        g.drawRect(rightEdge, bottomEdge, rightInner, bottomMarkEnd, p);
        g.drawRect(rightEdge, bottomEdge, rightMarkEnd, bottomInner, p);
    }


    public void drawGridLines(Canvas g, int x, int y, float scale) {
        if (!debugging.DebugFlags.debugBounds) {
            return;
        }
        g.save();
        try {
            int w = (int) (width * scale);
            int h = (int) (height * scale);
            int nx1 = x;
            int ny1 = y;
            int nx2 = nx1 + w;
            int ny2 = ny1 + h;
            int overscan = 5;
            g.clipRect(nx1, ny1, nx2 + overscan, ny2 + overscan);
            Paint p = paint;
            p.setColor(android.graphics.Color.BLACK);
            g.drawLine(nx1, ny1, nx2, ny1, p);
            g.drawLine(nx1, ny1, nx1, ny2, p);
            g.drawLine(nx2, ny1, nx2, ny2, p);
            g.drawLine(nx1, ny2, nx2, ny2, p);
        } finally {
            g.restore();
        }
    }

    public void drawHighlight(Canvas g, int x, int y, float scale) {

        app.style.ColorHolder hlColor = app.style.TextStyleManager.instance.foregroundIndicator;
        if (hlColor == null || hlColor.color == 0xFFFFFFFF || hlColor.color == -1) {
            return;
        }
        if (appsettings.AppSettings.checkLuminance) {
            float luminance = (0.299f * Color.red(hlColor.color) + 0.587f * Color.green(hlColor.color) + 0.114f * Color.blue(hlColor.color));
            if (luminance < 80) {
                return;
            }
        }
        // Tint the table only when an overlay shape covers at least 90% of it
        if (overlays != null && !overlays.isEmpty()) {
            if (width > 0 && height > 0) {
                for (CellOverlay overlay : overlays) {
                    boolean isSpecialStyle = false;
                    Rectangle bounds = null;
                    if (overlay instanceof ImageOverlay) {
                        ImageOverlay img = (ImageOverlay) overlay;
                        isSpecialStyle = img.isInline();
                        if (img.shapeNode != null) {
                            bounds = img.shapeNode.getBounds();
                        }
                    } else if (overlay instanceof DecorViewCallback) {
                        DecorViewCallback shape = (DecorViewCallback) overlay;
                        isSpecialStyle = shape.usesSpecialStyle();
                        if (shape.shapeNode != null) {
                            bounds = shape.shapeNode.getBounds();
                        }
                    }
                    if (isSpecialStyle && bounds != null && bounds.c > 0 && bounds.d > 0) {
                        float shapeRatio = (float) bounds.c * bounds.d / ((float) width * height);
                        if (shapeRatio >= 0.90f) {
                            int hlW = (int) (width * scale);
                            int hlH = (int) (height * scale);
                            Paint hlPaint = new Paint();
                            hlPaint.setColor(hlColor.color);
                            hlPaint.setAlpha(140);
                            g.drawRect(x, y, x + hlW, y + hlH, hlPaint);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws all overlay images and shapes that are not hidden.
     * @param g The canvas.
     * @param x The x-coordinate.
     * @param y The y-coordinate.
     * @param scale The scale factor.
     * @param inlineOnly If true, only draw special-style shapes and inline images; if false, only the others.
     */
    public void drawOverlays(Canvas g, int x, int y, float scale, boolean inlineOnly) {
        if (overlays == null || overlays.size() == 0)
            return;

        if (inlineOnly) {
            for (CellOverlay overlay : overlays) {
                if (hiddenOverlays != null && hiddenOverlays.contains(overlay))
                    continue;
                if (overlay instanceof DecorViewCallback && ((DecorViewCallback) overlay).usesSpecialStyle()) {
                    ((DecorViewCallback) overlay).drawWithEffects(g, x, y, scale);
                } else if (overlay instanceof ImageOverlay && ((ImageOverlay) overlay).isInline()) {
                    ((ImageOverlay) overlay).drawOverlay(g, x, y, scale);
                }
            }
        } else {
            for (CellOverlay overlay : overlays) {
                if (hiddenOverlays != null && hiddenOverlays.contains(overlay))
                    continue;
                if (overlay instanceof DecorViewCallback && !((DecorViewCallback) overlay).usesSpecialStyle()) {
                    ((DecorViewCallback) overlay).drawWithEffects(g, x, y, scale);
                } else if (overlay instanceof ImageOverlay && !((ImageOverlay) overlay).isInline()) {
                    ((ImageOverlay) overlay).drawOverlay(g, x, y, scale);
                }
            }
        }
    }

    @Override
    public void draw(Canvas g, int x, int y, float scale) {
        drawTable(g, x, y, scale);
    }

    /*                            */
    /* Rest of the story         */
    /*                            */

    @Override
    public Rectangle computeBounds(long startOffset, Rectangle targetRectangle, boolean mapToFlatText) {
        layoutview.LayoutNode child = findDescendantAt(startOffset, 5, mapToFlatText);
        if (child != null) {
            child.computeBounds(startOffset, targetRectangle, mapToFlatText);
        }
        targetRectangle.a += offsetX;
        targetRectangle.b += offsetY;
        return targetRectangle;
    }

    public PostRunnable getLeftSection() {
        return leftSection;
    }

    public PostRunnable getTopSection() {
        return topSection;
    }

    public int getRenderMode() {
        return renderMode;
    }

    /** Returns true when every paragraph holds only a control character. */
    public boolean isEmpty() {
        int rowCount = 0;
        for (layoutview.LayoutNode r = children; r != null; r = r.nextSibling()) {
            int cellCount = 0;
            for (layoutview.LayoutNode c = r.firstChild(); c != null; c = c.nextSibling()) {
                int paragraphCount = 0;
                for (layoutview.LayoutNode p = c.firstChild(); p != null; p = p.nextSibling()) {
                    boolean childIsEmpty = false;
                    if (p instanceof CellOverlay) {
                        String text = ((CellOverlay) p).getText();
                        if ("\u0007".equals(text) ||
                                "\u000b".equals(text) ||
                                "\n".equals(text) ||
                                "\r".equals(text) ||
                                "\f".equals(text)) {
                            childIsEmpty = true;
                        }
                    }
                    if (!childIsEmpty) paragraphCount++;
                }
                cellCount += paragraphCount;
            }
            rowCount += cellCount;
        }
        return rowCount == 0;
    }

    /*
     * Hit test that falls back to the lowest row, or to the last row at or
     * above the point that spans its x, when no row contains the point.
     */
    public long findCellAt(int x, int y) {
        int relX = x - this.offsetX;
        int relY = y - this.offsetY;
        layoutview.LayoutNode lowestRow = null;
        layoutview.LayoutNode lastChildBefore = null;
        layoutview.LayoutNode row = this.children;
        while (row != null) {
            // Check if we found the row containing the target point
            if (relY >= row.getY() && relY < row.getY() + row.getHeight() &&
                    relX >= row.getX() && relX < row.getX() + row.getWidth()) {
                break;
            }

            // Used to find row at or above the target y-coordinate
            if (row.getY() <= relY && relX >= row.getX() && relX < row.getX() + row.getWidth()) {
                lastChildBefore = row;
            }

            // Find the row with the largest bottom edge for bounds clamping
            if (row.getHeight() > 0) {
                if (lowestRow == null) {
                    lowestRow = row;
                } else if (row.getY() + row.getHeight() > lowestRow.getY() + lowestRow.getHeight()) {
                    lowestRow = row;
                }
            }
            row = row.nextSibling();
        }
        if (row != null) {
            return row.findNodeAtPoint(relX, relY, false);
        }

        // Target row not found - clamp to a reasonable row
        if (lowestRow != null && relY >= lowestRow.getY() + lowestRow.getHeight()) {
            relY = lowestRow.getY() + lowestRow.getHeight() - 1;
            row = lowestRow; // Clamp to the bottom of the lowest row
        } else {
            row = lastChildBefore; // Clamp to row at or above target
        }

        // Search within clamped row, return -1 if no row was found
        if (row != null) {
            return row.findNodeAtPoint(relX, relY, false);
        }
        return -1L;
    }

    @Override
    public long findLeafAt(int x, int y) {
        int dx = x - this.offsetX;
        int dy = y - this.offsetY;
        layoutview.LayoutNode row = null;

        // Search for the row spanning y
        row = this.children;
        while (row != null) {
            // Check if we found the row
            if (dy >= row.getY() && dy < row.getY() + row.getHeight()) {
                break;
            }
            row = row.nextSibling();
        }

        // Found the row - return result from findLeafAt
        if (row != null) {
            return row.findLeafAt(dx, dy);
        }
        return -1L;
    }

    @Override
    public long findNodeAtPoint(int x, int y, boolean mapToFlatText) {
        int dx = x - this.offsetX;
        int dy = y - this.offsetY;
        layoutview.LayoutNode row = null;

        // Search for the row spanning y
        row = this.children;
        while (row != null) {
            // Check if we found the row
            if (dy >= row.getY() && dy < row.getY() + row.getHeight()) {
                break;
            }
            row = row.nextSibling();
        }

        // Found the row - return result from findNodeAtPoint
        if (row != null) {
            return row.findNodeAtPoint(dx, dy, mapToFlatText);
        }
        return -1L;
    }
}
