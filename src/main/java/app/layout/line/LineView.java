/*
 * Draws one line of laid-out cells and positions its child segments. draw paints the visible
 * children under an optional clip, then walks the same children as CellSegment leaves to batch and
 * paint underlines, and finally hands the line's offset range to the selection highlight. align
 * runs after layout: it first shifts or justifies the leaves horizontally by the target's align
 * code, then, when asked, lines the leaves up on the tallest preferred height and sets the line's
 * and cell's insets by the target's size mode. offsetAt, offsetAtBounded and boundsAt move
 * coordinates between line space and child space, and dispose resets every field before offering
 * the instance to CellPool.
 */
package app.layout.line;

import app.box.BoxBase;
import app.box.BoxFrame;
import app.box.BoxState;
import app.box.CellFormat;
import app.box.LayoutNode;
import app.config.ConfigDefaults;
import app.graphics.ColorUtils;
import app.graphics.PaintPool;
import app.selection.SelectionHost;
import app.settings.AppSettings;
import app.style.CellData;
import app.style.CharProps;
import app.style.ImageNode;
import app.style.TextStyleManager;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.spw.java.awt.Rectangle;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class LineView extends BoxBase {

    static {
        new AtomicInteger(0);
    }

    /**
     * Measured size that align compares with the target's available space and the run's pitch to
     * derive insets; dispose resets it to zero.
     */
    public int width;
    /**
     * Stays -1 until align's size mode 4 finds positive available space smaller than width, then
     * holds the ceiling of that space.
     */
    public int forcedHeight = -1;
    /**
     * When positive, replaces width as the base for proportional sizing in align when the run has
     * no pitch.
     */
    public float fixedWidth;

    // reusable
    private final Rect clipRect = new Rect();

    /**
     * Creates a line with no cell data attached.
     */
    public LineView() { super(); }

    /**
     * Attaches the model cell data that this line box renders.
     */
    public LineView(CellData data) {
        super();
        this.data = data;
    }

    @Override
    public final short getType() {
        // Type code 6 marks this box kind; boundsAt searches children by the codes 7, 8 and 13.
        return 6;
    }

    @Override
    public final void draw(Canvas canvas, int originX, int originY, float fontSize) {
        // The save/restore pair confines the optional clip below to the children, so the
        // underlines and highlight drawn after restore are not cut by it.
        canvas.save();

        final SelectionHost selectionHost = getSelection();
        // Offsets are stored in unscaled units and converted to pixels here, truncating toward
        // zero; offsetX 10 at fontSize 1.5 adds 15.
        int paintOffsetX = originX + (int) ((float) this.offsetX * fontSize);
        int paintOffsetY = originY + (int) ((float) this.offsetY * fontSize);
        LayoutNode currentNode = this.firstChild;

        Rect rect = this.clipRect;
        // The clip bounds are read before any extra clip is applied, so child visibility is tested
        // against the canvas's own clip.
        canvas.getClipBounds(rect);

        // A negative leftInset in edit type 0 clips children to the line's box, whose top moves
        // down by the inset; leftInset -4 at fontSize 2 puts the top 8 pixels below paintOffsetY,
        // and the width and height come from edge 0 and edge 1.
        if (this.leftInset < 0 && selectionHost != null && selectionHost.getEditType() == 0) {
            float left = paintOffsetX;
            float top = paintOffsetY - this.leftInset * fontSize;
            canvas.clipRect(left, top, this.edge((byte) 0) * fontSize + left, this.edge((byte) 1) * fontSize + top);
        }

        while (currentNode != null) {
            // Children that isVisibleIn reports as outside the clip are skipped rather than drawn.
            if (currentNode.isVisibleIn(rect, paintOffsetX, paintOffsetY, fontSize)) {
                currentNode.draw(canvas, paintOffsetX, paintOffsetY, fontSize);
            }
            currentNode = currentNode.nextSibling();
        }

        canvas.restore();

        // One Paint serves every batch in this call; drawUnderline resets it before each use.
        Paint underlinePaint = new Paint();
        int currentX = originX + (int) ((float) this.offsetX * fontSize);
        int currentY = originY + (int) ((float) this.offsetY * fontSize);

        // consecutive leaves with the same underline color and style are drawn as one batch
        int batchColor = Integer.MAX_VALUE;
        // batchColor MAX_VALUE means no batch is open; batchWidth and batchBaseline are pixel
        // values for the open batch.
        int batchWidth = 0;
        int batchStyle = 0;
        int batchBaseline = 0;

        // Every child is cast to CellSegment here, so a child of another class fails with a
        // ClassCastException.
        CellSegment leaf = (CellSegment) this.firstChild;
        int fontOffset = 0;
        while (leaf != null) {
            // A 1-based leaf counter that only feeds the warning message below.
            int fontHeight = ++fontOffset;
            CellData fontSans = leaf.data;
            int underlineColor = 0xFF000000;
            boolean hasUnderline = false;
            int underlineStyle = 0;

            // Model properties come first: the leaf's own CharProps are combined with those of the
            // enclosing ContainerNode when the leaf's parent is a LineView, and a style above zero
            // turns the underline on and fetches its color.
            if (fontSans != null && fontSans.getCharProps() != null) {
                try {
                    CharProps charPropsshowFollowPageBreaks = null;
                    BoxBase showPDFPageBreaks = leaf.parent;
                    if (showPDFPageBreaks instanceof LineView) {
                        BoxBase adobePDF = showPDFPageBreaks.parent;
                        if (adobePDF instanceof ContainerNode) {
                            CellData createTextLineshowPDFPageBreaks = adobePDF.data;
                            if (createTextLineshowPDFPageBreaks != null)
                                charPropsshowFollowPageBreaks = createTextLineshowPDFPageBreaks.getCharProps();
                        }
                    }
                    CharProps charPropsStar = fontSans.getCharProps();

                    underlineStyle = TextStyleManager.getLeadingInherited(charPropsshowFollowPageBreaks, charPropsStar);
                    if (underlineStyle > 0) {
                        hasUnderline = true;
                        underlineColor = TextStyleManager.getTrailingInherited(charPropsshowFollowPageBreaks, charPropsStar);
                    }
                } catch (Exception e) {
                    // A failed model read is only logged; the leaf then falls through to its
                    // CellFormat as if it had no model underline.
                    Log.w("LineView_drawUnderline", "  Leaf#" + fontHeight + " - Failed to read from Model: " + e.getMessage());
                }
            }

            // Fallback to the leaf's format, where the alternate thickness wins when set;
            // thickness 1 with altThickness 3 gives style 3 in altColor.
            if (!hasUnderline) {
                CellFormat range = leaf.format;
                if (range != null) {
                    int extentBytes = range.thickness;
                    if (extentBytes > 0 || range.altThickness > 0) {
                        int altThickness = range.altThickness;
                        underlineStyle = altThickness > 0 ? altThickness : extentBytes;
                        underlineColor = altThickness > 0 ? range.altColor : range.color;
                        hasUnderline = true;
                    }
                }
            }

            if (hasUnderline) {
                // Colors pass through ColorUtils.adjust only while AppSettings.adjustColors is on.
                if (AppSettings.adjustColors) {
                    underlineColor = ColorUtils.adjust(underlineColor);
                }
                int rightInsetInterval = leaf.getPrefHeight();
                int leftInsetInterval = leaf.height;
                float lineTestColspan = leftInsetInterval - rightInsetInterval;
                int drawLineOutlineCaseMinoSansOne;
                // With a usable preferred height the baseline sits 60% of the way from it to the
                // full height; offsetY 0, preferred 10, height 20 and fontSize 1 give 10 + 6 = 16.
                if (rightInsetInterval != 0 && rightInsetInterval < leftInsetInterval) {
                    drawLineOutlineCaseMinoSansOne = (int) ((lineTestColspan * 0.6F + (leaf.offsetY + rightInsetInterval)) * fontSize);
                } else {
                    // fixed offset when the leaf gives no usable ascent
                    drawLineOutlineCaseMinoSansOne = (int) ((16 + 3.0F) * fontSize);
                }
                // A change of color or style closes the open batch: it is drawn at currentX,
                // currentX moves past it, and this leaf starts a new batch with its own baseline.
                if (batchColor != Integer.MAX_VALUE && (batchColor != underlineColor || batchStyle != underlineStyle)) {
                    drawUnderline(canvas, underlinePaint, currentX, currentY + batchBaseline, batchWidth, batchColor, batchStyle, fontSize);
                    currentX += batchWidth;
                    batchWidth = 0;
                    batchColor = underlineColor;
                } else if (batchColor == Integer.MAX_VALUE) {
                    // The first underlined leaf after a gap opens a batch.
                    batchColor = underlineColor;
                } else {
                    // Same color and style extends the batch, and the baseline becomes the lowest
                    // of its leaves so the whole run is drawn at one height.
                    drawLineOutlineCaseMinoSansOne = Math.max(batchBaseline, drawLineOutlineCaseMinoSansOne);
                }
                batchStyle = underlineStyle;
                batchBaseline = drawLineOutlineCaseMinoSansOne;
                // The batch width grows by each leaf's scaled extent; currentX only moves when a
                // batch is drawn or a plain leaf is skipped.
                batchWidth += (int) ((float) leaf.extent * fontSize);
            } else {
                // A leaf without underline flushes any open batch, then currentX steps over the
                // leaf itself and the batch state is cleared.
                if (batchColor != Integer.MAX_VALUE) {
                    drawUnderline(canvas, underlinePaint, currentX, currentY + batchBaseline, batchWidth, batchColor, batchStyle, fontSize);
                    currentX += batchWidth;
                    batchWidth = 0;
                    batchBaseline = 0;
                }
                currentX += (int) ((float) leaf.extent * fontSize);
                batchColor = Integer.MAX_VALUE;
                batchStyle = 0;
            }
            leaf = (CellSegment) leaf.next;
        }
        // Flushes the batch still open after the last leaf.
        if (batchColor != Integer.MAX_VALUE) {
            drawUnderline(canvas, underlinePaint, currentX, currentY + batchBaseline, batchWidth, batchColor, batchStyle, fontSize);
        }

        // The highlight is drawn last, over the underlines, for the line's startOffset to
        // endOffset range.
        if (selectionHost != null && selectionHost.getHighlight() != null) {
            long highlight = this.startOffset;
            long selectionStart = this.endOffset;
            selectionHost.getHighlight().drawHighlight(canvas, this, paintOffsetX, paintOffsetY, highlight, selectionStart, fontSize);
        }
    }

    /**
     * Pen thickness is 2.3 times fontSize clamped to 3..6 pixels, so fontSize 2 gives 4.6. Zero or
     * negative widths draw nothing. reset clears the stroke style and path effect left by the
     * previous batch before the color is set.
     */
    public static void drawUnderline(Canvas underlineCanvas, Paint underlinePaint, int currentX, int currentY, int batchWidth, int batchColor, int batchStyle, float fontSize) {
        if (batchWidth <= 0) return;
        Set<String> keys = ConfigDefaults.keys;
        float penThickness = Math.max(3.0f, Math.min(6.0f, 2.3f * fontSize));
        underlinePaint.reset();
        ThreadLocal<Boolean> flag = PaintPool.flag;
        underlinePaint.setColorFilter(null);
        underlinePaint.setAntiAlias(true);
        underlinePaint.setColor(batchColor);
        switch (batchStyle) {
            // Style 3 paints two bars; with pen 4 the gap is 1.8 and the spacing 2.4, so bars
            // cover 0 to 1.8 and 4.2 to 6.0 below currentY.
            case 3 -> {
                float doublePenGap = Math.max(1.0f, penThickness * 0.45f);
                float doublePenThickness = Math.max(1.0f, penThickness * 0.6f);
                underlineCanvas.drawRect(currentX, currentY, currentX + batchWidth, currentY + doublePenGap, underlinePaint);
                underlineCanvas.drawRect(currentX, currentY + doublePenGap + doublePenThickness, currentX + batchWidth, currentY + doublePenGap + doublePenThickness + doublePenGap, underlinePaint);
            }
            // These styles stroke a dashed line whose on/off lengths are multiples of fontSize,
            // floored at 1: style 10 uses 3/2, 8 uses 6/3/2/3, 9 uses 6/3/2/3/2/3, 7 uses 6/4 and
            // 4 uses 2/2.
            case 4, 7, 8, 9, 10 -> {
                underlinePaint.setStyle(Paint.Style.STROKE);
                underlinePaint.setStrokeWidth(penThickness);
                DashPathEffect pathEffect;
                float dashUnit = Math.max(1.0f, fontSize);
                pathEffect = switch (batchStyle) {
                    case 10 ->
                            new DashPathEffect(new float[]{3.0f * dashUnit, 2.0f * dashUnit}, 0.0f);
                    case 8 ->
                            new DashPathEffect(new float[]{6.0f * dashUnit, 3.0f * dashUnit, 2.0f * dashUnit, 3.0f * dashUnit}, 0.0f);
                    case 9 -> new DashPathEffect(new float[]{6.0f * dashUnit, 3.0f * dashUnit, 2.0f * dashUnit, 3.0f * dashUnit, 2.0f * dashUnit, 3.0f * dashUnit}, 0.0f);
                    case 7 ->
                            new DashPathEffect(new float[]{6.0f * dashUnit, 4.0f * dashUnit}, 0.0f);
                    default ->
                            new DashPathEffect(new float[]{2.0f * dashUnit, 2.0f * dashUnit}, 0.0f);
                };
                underlinePaint.setPathEffect(pathEffect);
                // The stroke is centred half a pen below currentY so its top edge matches the
                // solid bars.
                float lineY = (float) currentY + penThickness / 2.0f;
                underlineCanvas.drawLine(currentX, lineY, currentX + batchWidth, lineY, underlinePaint);
            }
            case 6 -> {
                // Style 6 paints a single bar 1.6 times the pen thickness.
                float primaryThickness = penThickness * 1.6f;
                underlineCanvas.drawRect(currentX, currentY, currentX + batchWidth, currentY + primaryThickness, underlinePaint);
            }
            default -> {
                // Any other style, including 0, 1, 2 and 5, paints one bar of pen thickness.
                underlineCanvas.drawRect(currentX, currentY, currentX + batchWidth, currentY + penThickness, underlinePaint);
            }
        }
    }

    @Override
    public final long offsetAt(int startX, int startY) {
        // The point is made line-relative first; when no child contains it, points past the extent
        // snap to the last child and all others to the first, and an empty line returns -1.
        int adjY = startY - this.offsetY;
        int startTimeX = startX - this.offsetX;
        var startSecond = childAt(startTimeX, adjY, false);
        if (startSecond == null) {
            startSecond = startTimeX > extent
                    ? lastChild() : firstChild;
        }
        return startSecond != null ? startSecond.offsetAt(startTimeX, adjY) : -1L;
    }

    @Override
    public final long offsetAtBounded(int startX, int startY, boolean wrap) {
        // Same lookup as offsetAt, but wrap is passed both to the child search and to the chosen
        // child.
        int adjY = startY - this.offsetY;
        int startTimeX = startX - this.offsetX;
        var startSecond = childAt(startTimeX, adjY, wrap);
        if (startSecond == null) {
            startSecond = startTimeX > extent
                    ? lastChild() : firstChild;
        }
        return startSecond != null ? startSecond.offsetAtBounded(startTimeX, adjY, wrap) : -1L;
    }

    @Override
    public final Rectangle boundsAt(long contentStart, Rectangle reuse, boolean partial) {
        // Child types are tried in the order 7, 8, 13; the first match fills reuse in its own
        // space. The result is then shifted into parent space, which also happens to reuse
        // unchanged when nothing matches.
        LayoutNode leaf = findChildByType(contentStart, 7, partial);
        if (leaf == null) leaf = findChildByType(contentStart, 8, partial);
        if (leaf == null) leaf = findChildByType(contentStart, 13, partial);
        if (leaf != null) leaf.boundsAt(contentStart, reuse, partial);
        reuse.a += offsetX;
        reuse.b += offsetY;
        return reuse;
    }

    // Horizontal alignment / justification of the leaves, then vertical sizing of the line.
    public final void align(BoxState run, BoxFrame alignTarget, TextCell cell, int visionType, int bitmask, boolean directionFlag, boolean noJustify) {
        CellSegment leaf;
        int adjustX;
        // Bit 3 of bitmask (value 8) keeps the current horizontal positions and skips the whole
        // alignment switch.
        boolean keepPosition = (bitmask >>> 3 & 1) == 1;
        if (!keepPosition) {
            adjustX = 0;
            // Align 1 centres by half the spare width and align 2 pushes right by all of it, never
            // moving left; visionType 100 with extent 60 shifts 20 and 40 pixels.
            switch (alignTarget.align) {
                case 1: {
                    int toWidthRegexMatcher = visionType - this.extent;
                    adjustX = Math.max(0, toWidthRegexMatcher / 2);
                    this.offsetX += adjustX;
                    break;
                }
                case 2: {
                    int toWidthRegexMatcher = visionType - this.extent;
                    adjustX = Math.max(0, toWidthRegexMatcher);
                    this.offsetX += adjustX;
                    break;
                }
                case 3: {
                    // Justification is skipped when noJustify is set or the line already fills the
                    // width.
                    if (noJustify) break;
                    int toWidthRegexMatcher = visionType - this.extent;
                    if (toWidthRegexMatcher <= 0) break;
                    ArrayList<CellSegment> leavesCaseMinoSimpleWeek = new ArrayList<>();
                    ArrayList<Integer> cpLengths = new ArrayList<>();
                    leaf = (CellSegment) this.firstChild;
                    int cpTotal = 0;
                    int lastPaintableIdx = -1;
                    while (leaf != null) {
                        short leafType = leaf.getType();
                        int cpCount = 0;
                        // Leaves of type 13, type 8 or holding an ImageNode count zero characters;
                        // they still move with the running shift but gain no width.
                        if (leafType != 13 && leafType != 8 && !(leaf.data instanceof ImageNode)) {
                            String fontCourier13a;
                            CellSegment simpleCharsA = leaf;
                            String string = "";
                            CellData cellDataA = simpleCharsA.data;
                            if (cellDataA != null && (fontCourier13a = cellDataA.getText()) != null) {
                                long flagStart = simpleCharsA.data.getStartOffset();
                                long flagEnd = simpleCharsA.data.getEndOffset();
                                // The leaf's text is the slice of its cell text between its own
                                // offsets, taken only when both offsets lie inside the cell's
                                // range and the string; otherwise the slice is empty and counts
                                // zero.
                                if (simpleCharsA.startOffset >= flagStart && simpleCharsA.endOffset <= flagEnd && simpleCharsA.startOffset < simpleCharsA.endOffset) {
                                    int p0 = (int) (simpleCharsA.startOffset - flagStart);
                                    int p1 = (int) (simpleCharsA.endOffset - flagStart);
                                    if (p0 >= 0 && p1 <= fontCourier13a.length() && p0 < p1) {
                                        string = fontCourier13a.substring(p0, p1);
                                    }
                                }
                            }
                            // The count is the length of what CellSegment.toBytes returns for the
                            // slice.
                            cpCount = CellSegment.toBytes(string).length;
                        }
                        leavesCaseMinoSimpleWeek.add(leaf);
                        cpLengths.add(cpCount);
                        if (cpCount > 0) {
                            cpTotal += cpCount;
                            lastPaintableIdx = leavesCaseMinoSimpleWeek.size() - 1;
                        }
                        leaf = (CellSegment) leaf.next;
                    }
                    if (cpTotal == 0 || lastPaintableIdx < 0) break;
                    // spread the spare width by character count; the last counted leaf takes the remainder
                    int perCp = toWidthRegexMatcher / cpTotal;
                    int remainder = toWidthRegexMatcher - perCp * cpTotal;
                    int shift = 0;
                    // Spare 10 over 3 characters gives perCp 3 and remainder 1; leaves of 1 and 2
                    // characters gain 3 and 7, perChar becomes 3.0 and 3.5, and the second leaf
                    // moves right by 3.
                    for (int i = 0; i < leavesCaseMinoSimpleWeek.size(); ++i) {
                        CellSegment simpleCharsA = leavesCaseMinoSimpleWeek.get(i);
                        simpleCharsA.offsetX += shift;
                        int cpCount = cpLengths.get(i);
                        if (cpCount <= 0) continue;
                        int leafExtra = cpCount * perCp + (i == lastPaintableIdx ? remainder : 0);
                        simpleCharsA.perChar = (float) leafExtra / (float) cpCount;
                        int extentA = simpleCharsA.extent + leafExtra;
                        int heightA = simpleCharsA.height;
                        simpleCharsA.extent = extentA;
                        simpleCharsA.height = heightA;
                        shift += leafExtra;
                    }
                    int heightA = this.height;
                    // After justification the line's extent equals the target width; the height is
                    // reassigned unchanged.
                    this.extent = visionType;
                    this.height = heightA;
                }
            }
            // Centre and right shifts are mirrored onto the cell only when the target has a column
            // or row index; justification leaves adjustX at zero.
            if (adjustX != 0 && cell != null && (alignTarget.columnIndex >= 0 || alignTarget.rowIndex >= 0)) {
                cell.offsetX += adjustX;
            }
        }
        // The vertical pass below runs only when directionFlag is set.
        if (!directionFlag) {
            return;
        }
        Set<String> keys = ConfigDefaults.keys;
        LayoutNode layoutNode = this.firstChild;
        if (layoutNode == null) {
            return;
        }
        // adjustX is reused to hold the tallest preferred height among the leaves.
        adjustX = 0;
        leaf = (CellSegment) this.firstChild;
        while (leaf != null) {
            adjustX = Math.max(adjustX, leaf.getPrefHeight());
            leaf = (CellSegment) leaf.next;
        }
        leaf = (CellSegment) this.firstChild;
        // Each leaf is pushed down by the tallest preferred height minus its own, stored in
        // leftInset; max 20 and a leaf of 14 give 6. Uncached type 13 and invisible type 8 leaves
        // keep their position.
        while (leaf != null) {
            if (leaf.getType() == 13) {
                ShapeView anchorA = (ShapeView) leaf;
                if (!anchorA.cached) {
                    leaf = (CellSegment) leaf.next;
                    continue;
                }
            } else if (leaf.getType() == 8) {
                ImageOverlay instBoundary = (ImageOverlay) leaf;
                if (!instBoundary.visible) {
                    leaf = (CellSegment) leaf.next;
                    continue;
                }
            }
            int extentA = adjustX - leaf.getPrefHeight();
            leaf.leftInset = extentA;
            leaf.offsetY += extentA;
            leaf = (CellSegment) leaf.next;
        }
        float toAvailable = 0.0f;
        boolean applyInsets = true;
        boolean proportional = false;
        // The size mode decides toAvailable, the space the line is fitted into, and whether insets
        // are split evenly or put only on the right.
        byte byte2 = alignTarget.sizeMode;
        switch (byte2) {
            case 0:
            case 1:
            case 2:
            case 5:
                // With a pitch the target is pitch times available; a larger width is rounded up
                // to whole pitches, so pitch 12, available 2 and width 30 give 36 rather than 24.
                if (run.pitch > 0.0f) {
                    float gridUnit = run.pitch * alignTarget.available;
                    if (TextStyleManager.instance.source == null || TextUtils.isEmpty(null)) {
                        float widthF = this.width;
                        if (widthF > gridUnit) {
                            toAvailable = (float) (Math.ceil(widthF / run.pitch) * run.pitch);
                        } else {
                            toAvailable = gridUnit;
                        }
                    } else {
                        toAvailable = gridUnit;
                    }
                } else {
                    // Without a pitch, available acts as a multiplier of fixedWidth or width, and
                    // the extra space later goes entirely to rightInset.
                    float gridUnit = this.fixedWidth > 0.0f ? this.fixedWidth : (float) this.width;
                    toAvailable = alignTarget.available * gridUnit;
                    proportional = true;
                }
                break;
            case 3: {
                // Mode 3 treats available as an absolute size: larger than width it is raised to
                // at least one pitch, otherwise width is used, rounded up to whole pitches when a
                // pitch exists.
                toAvailable = alignTarget.available;
                float widthF = this.width;
                if (toAvailable > widthF) {
                    if (run.pitch > 0.0f) {
                        toAvailable = Math.max(toAvailable, run.pitch);
                    }
                } else if (run.pitch > 0.0f) {
                    toAvailable = (float) (Math.ceil(widthF / run.pitch) * run.pitch);
                } else {
                    toAvailable = widthF;
                }
                break;
            }
            case 4: {
                keys = ConfigDefaults.keys;
                float available = alignTarget.available;
                float widthF = this.width;
                // Mode 4 centres vertically when available covers width: half the difference goes
                // to each inset, forced to zero if the height exceeds available, and offsetY moves
                // only for a positive amount.
                if (available >= widthF) {
                    float pixels = (available - widthF) / 2.0f;
                    if (this.height > available) {
                        pixels = 0.0f;
                    }
                    int vertAlign = (int) pixels;
                    this.leftInset = vertAlign;
                    this.rightInset = vertAlign;
                    if (pixels > 0.0f) {
                        this.offsetY += vertAlign;
                    }
                    if (cell != null) {
                        cell.leftInset = vertAlign;
                        cell.rightInset = vertAlign;
                        if (pixels > 0.0f) {
                            // The cell's offsetY is assigned here, not added to, unlike the line's
                            // own offsetY.
                            cell.offsetY = vertAlign;
                        }
                    }
                } else if (available > 0.0f) {
                    // When available is positive but smaller than width, the line keeps its insets
                    // and records the rounded-up available as forcedHeight.
                    this.forcedHeight = (int) Math.ceil(available);
                }
                applyInsets = false;
                break;
            }
            default:
                applyInsets = false;
        }
        if (applyInsets) {
            if (proportional) {
                // Proportional mode puts all spare space on the right, never below zero;
                // toAvailable 41.6 with width 30 gives rightInset 12.
                int style = Math.max(0, Math.round(toAvailable) - this.width);
                this.leftInset = 0;
                this.rightInset = style;
                if (cell != null) {
                    cell.leftInset = 0;
                    cell.rightInset = style;
                }
            } else {
                // Even mode splits the difference, truncated, into both insets and moves the line
                // down by the same amount; toAvailable 36 and width 30 give 3.
                float pixels = (toAvailable - (float) this.width) / 2.0f;
                int style = (int) pixels;
                this.leftInset = style;
                this.rightInset = style;
                this.offsetY += style;
                if (cell != null) {
                    cell.leftInset = style;
                    cell.rightInset = style;
                    cell.offsetY = style;
                }
            }
        }
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public final void dispose() {
        // Every layout field returns to its constructor value, forcedHeight to -1, so a pooled
        // instance starts from a clean state.
        super.dispose();
        this.data = null;
        this.width = 0;
        this.forcedHeight = -1;
        this.fixedWidth = 0.0f;
        this.offsetX = 0;
        this.offsetY = 0;
        this.extent = 0;
        this.height = 0;
        this.leftInset = 0;
        this.rightInset = 0;
        this.spaceBefore = 0;
        this.spaceAfter = 0;
        this.startOffset = 0L;
        this.endOffset = 0L;

        // childCount is cleared under the instance lock that guards it.
        synchronized (this.lock) {
            this.childCount = 0;
        }
        this.dirty = false;
        try {
            // The line is stored at the pool's current index and the index advances; once the
            // index leaves the array the instance is simply dropped, and any exception is logged
            // without rethrowing.
            LineView[] pooll = CellPool.pool.get();
            int[] idxx = CellPool.indices.get();
            if (pooll != null && idxx != null && idxx[0] >= 0 && idxx[0] < pooll.length) {
                pooll[idxx[0]] = this;
                idxx[0]++;
            }
        } catch (Exception aotDispose) {
            Log.w("t", "recycleLineView: pool error, discarding", aotDispose);
        }
    }
}
