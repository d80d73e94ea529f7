/*
 * Lays out a table's rows and cells into a vertical budget, one call per run, and can resume a
 * later run where the last one stopped. layoutRange walks rows from startIndex or pendingEntry and
 * lays out each cell's content as lines or nested tables. It records cells whose content ran out
 * of height in deferredCells. flushRow then evens out floating cells against the row bottoms. The
 * instance fields (startIndex, pendingEntry, deferredCells, lastRow, carryOver) carry state
 * between calls, and reset clears the resumption part of it.
 */
package app.layout.line;

import app.box.BoxBase;
import app.box.BoxFrame;
import app.box.BoxState;
import app.box.CellStyle;
import app.box.LayoutContext;
import app.box.LayoutNode;
import app.box.MeasureContext;
import app.config.ConfigDefaults;
import app.config.DisplayConfig;
import app.entry.ColumnEntry;
import app.entry.RowEntry;
import app.entry.TableEntry;
import app.media.InlineLayout;
import app.style.AttributeSet2;
import app.style.CellData;
import app.style.CursorSource;
import app.style.MutableParagraph;
import app.style.NodeList;
import app.style.TextStyleManager;
import com.google.android.spw.system.ResourceHost;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

public final class TableLayout {
    /**
     * Cleared at the start of every row and set when a cell of that row records a new deferral; a
     * kept row with it set becomes pendingEntry.
     */
    public boolean carryOver;
    /**
     * Cells marked floating during the current layoutRange call; flushRow adjusts their shift
     * against row bottoms and removes them once settled.
     */
    public final Vector<AttributeReader> floatingCells;
    /**
     * Scratch style: readLineStyle refills it for the table and then for each cell, so its values
     * describe only the entry read last.
     */
    public final CellStyle baseStyle;
    // Cells whose content did not fit, keyed by column index, with the offset to resume from.
    public final LinkedHashMap<Integer, DeferredCell> deferredCells;
    /**
     * Index into tableEntry.rows of the next row to fetch when no pending row is used; stepped
     * back when a row must be laid out again.
     */
    public int startIndex;
    /**
     * Row to lay out first on the next call when that call is resumed, instead of fetching
     * rows.get(startIndex).
     */
    public RowEntry pendingEntry;
    /**
     * Last row kept by the previous layoutRange call; on resume its cells' end offsets show which
     * cells already finished.
     */
    public ClickBinder lastRow;

    /**
     * Only a supplied style is cloned and marked root; with null the fresh CellStyle keeps its
     * default root value. Nested tables pass the current cell style here, so their copy is root.
     */
    public TableLayout(CellStyle style) {
        Set<String> tags = ConfigDefaults.tags;
        floatingCells = new Vector<>();
        if (style == null) {
            baseStyle = new CellStyle();
        } else {
            baseStyle = style.clone();
            baseStyle.root = true;
        }
        deferredCells = new LinkedHashMap<>();
        startIndex = 0;
        pendingEntry = null;
        lastRow = null;
    }

    /**
     * True as soon as any child with positive width ends at an offset other than its cell's end,
     * i.e. some visible cell content stopped before the cell did; an empty child list gives false.
     */
    public static boolean isOverflowing(ClickBinder parent) {
        for (LayoutNode rowCell = parent.firstChild; rowCell != null; rowCell = rowCell.getNext()) {
            CellData cell = rowCell.getCell();
            if (rowCell.endOffset() != cell.endOffset() && rowCell.getWidth() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves a column's children down inside its height using the attribute read into va: 1 moves
     * by half the free space, 2 by all of it, anything else leaves them. Example: height 100,
     * children totalling 60, va 1, so every child moves down 20.
     */
    public static void shiftVertically(AttributeReader column) {
        int va = ((AttributeSet2) column.entry.getCharProps()).getAttribute((short) 12304, true);
        int totalHeight = 0;
        // An unset attribute comes back as Integer.MIN_VALUE and is treated as 0, which skips all
        // shifting.
        if (va == Integer.MIN_VALUE) {
            va = 0;
        }
        if (va != 0) {
            for (LayoutNode boxBase = column.firstChild; boxBase != null; boxBase = boxBase.getNext()) {
                totalHeight += boxBase.size((byte) 1);
            }
            if (totalHeight > 0) {
                int contentHeight = column.size((byte) 1);
                // A floating or detached column shorter than its content grows to the content
                // height first, so freeSpace becomes 0 and nothing is moved.
                if ((column.floating || column.detached) && contentHeight < totalHeight) {
                    column.shift = totalHeight;
                    contentHeight = totalHeight;
                }
                int freeSpace = contentHeight - totalHeight;
                if (freeSpace > 0 && (va == 1 || va == 2)) {
                    if (va == 1) {
                        freeSpace /= 2;
                    }
                    for (LayoutNode boxBase2 = column.firstChild; boxBase2 != null; boxBase2 = boxBase2.getNext()) {
                        boxBase2.setY(boxBase2.getY() + freeSpace);
                    }
                }
            }
        }
    }

    /**
     * Copies the four margins and four paddings from the style; a null style leaves every
     * destination value as it was.
     */
    public static void copyPadding(AttributeReader dst, CellStyle src) {
        if (src == null) {
            return;
        }
        dst.marginTop = src.marginTop;
        dst.marginLeft = src.marginLeft;
        dst.marginRight = src.marginRight;
        dst.marginBottom = src.marginBottom;
        dst.paddingLeft = src.paddingLeft;
        dst.paddingTop = src.paddingTop;
        dst.paddingRight = src.paddingRight;
        dst.paddingBottom = src.paddingBottom;
    }

    /**
     * Clears only the resumption state; floatingCells and carryOver are left for layoutRange to
     * reset itself.
     */
    public final void reset() {
        this.startIndex = 0;
        this.pendingEntry = null;
        this.deferredCells.clear();
        this.lastRow = null;
    }

    /**
     * Drops each deferred cell whose column lies wholly inside the given entry's offset range, so
     * a row that will be laid out again does not resume those cells twice. Keys are gathered first
     * and removed afterwards, because removing during the keySet walk would break the iteration.
     */
    public final void removeIntersecting(CellData entry) {
        Vector<Integer> vector = new Vector<>();
        LinkedHashMap<Integer, DeferredCell> linkedHashMap = this.deferredCells;
        for (Integer key : linkedHashMap.keySet()) {
            DeferredCell deferredCell = linkedHashMap.get(key);
            if (deferredCell != null && deferredCell.column.startOffset >= entry.startOffset() && deferredCell.column.endOffset <= entry.endOffset()) {
                vector.add(key);
            }
        }
        for (Integer key : vector) {
            linkedHashMap.remove(key);
        }
    }

    /**
     * Settles floating cells against the bottom of the given row. With ignoreCellState every
     * remaining floating cell is stretched to that bottom and the list is emptied; rowEntry is not
     * read on that path, so null is accepted. Otherwise cells are matched by columnIndex with the
     * next row's cells.
     */
    public final void flushRow(ClickBinder boxBase, RowEntry rowEntry, boolean ignoreCellState) {
        if (boxBase == null) {
            return;
        }
        // Bottom edge of the row: its vertical size plus its origin.
        int maxHeight = boxBase.size((byte) 1) + boxBase.origin;
        Vector<AttributeReader> floatingCells = this.floatingCells;
        // Final flush at the end of layoutRange: each cell's shift becomes the distance from its
        // column origin to the row bottom, then it is realigned.
        if (ignoreCellState) {
            for (AttributeReader column : floatingCells) {
                BoxBase column2 = column.column;
                if (column2 != null) {
                    column.shift = maxHeight - column2.origin;
                    shiftVertically(column);
                }
            }
            floatingCells.clear();
            return;
        }
        // Raise the target bottom to the lowest floating cell, so the row and every cell end at
        // one shared line.
        for (AttributeReader next : floatingCells) {
            maxHeight = Math.max(maxHeight, next.size((byte) 1) + next.column.origin);
        }
        Vector<AttributeReader> vector = new Vector<>();
        for (AttributeReader cell : floatingCells) {
            // A floating cell whose column has no cell in the next row is left floating for a
            // later flush.
            CellData entry = rowEntry.cells.get(cell.columnIndex);
            if (entry == null) {
                continue;
            }
            // When the cell at this column in the next row has the attribute read from 12303 set
            // to 1, it stays floating unless 12302 is also 1.
            int attribute = ((AttributeSet2) entry.getCharProps()).getAttribute((short) 12303, true);
            if (attribute != Integer.MIN_VALUE && attribute == 1) {
                int spanning = ((AttributeSet2) entry.getCharProps()).getAttribute((short) 12302, true);
                if (spanning == Integer.MIN_VALUE || spanning != 1) {
                    continue;
                }
            }
            // A shorter cell is stretched down to the shared bottom; otherwise this cell sets the
            // bottom, so the row grows instead and its non-detached cells are re-stretched. Only
            // those cells whose shift actually changed are realigned.
            if (cell.size((byte) 1) + cell.column.origin < maxHeight) {
                cell.shift = maxHeight - cell.column.origin;
                shiftVertically(cell);
            } else {
                boxBase.shift = maxHeight - boxBase.origin;
                for (AttributeReader next2 = (AttributeReader) boxBase.firstChild; next2 != null; next2 = (AttributeReader) next2.nextSibling) {
                    if (!next2.detached) {
                        int previousShift = next2.shift;
                        next2.shift = maxHeight - next2.column.origin;
                        if (previousShift != next2.shift) {
                            shiftVertically(next2);
                        }
                    }
                }
            }
            vector.add(cell);
        }
        // Settled cells are capped at the row bottom and taken off the floating list; removal
        // happens here to avoid changing the vector while it is iterated above.
        for (AttributeReader attributeReader : vector) {
            if (attributeReader.size((byte) 1) + attributeReader.column.origin > boxBase.size((byte) 1) + boxBase.origin) {
                attributeReader.shift = boxBase.size((byte) 1) + boxBase.origin - attributeReader.column.origin;
            }
            floatingCells.remove(attributeReader);
        }
    }

    /**
     * Lays out rows of the wrapper's table from startOffset until availableHeight runs out or the
     * table ends, and returns 1 when layout stopped before the content did, 0 otherwise. With
     * resumed set it continues from pendingEntry and deferredCells left by the previous call. It
     * also sets the wrapper's end offset, width and height, and its horizontal offset.
     */
    public final int layoutRange(ResourceHost resourceHost, CursorSource cursorSource, LayoutContext layoutContext, MeasureContext measureContext, BoxState boxState, BoxFrame boxFrame, RowWrapper rowWrapper, long startOffset, int availableWidth, int availableHeight, int flags, boolean resumed) {
        Vector<AttributeReader> cells = this.floatingCells;
        cells.clear();
        TableEntry tableEntry = (TableEntry) rowWrapper.entry;
        CellStyle style = this.baseStyle;
        TextStyleManager.readLineStyle(style, tableEntry.style);
        // Always equals flags with bit 2 set: for flags 1, (0 | 1) << 2 gives 4, and 4 | 1 gives
        // 5.
        int flagsWithBit = (flags >>> 2 | 1) << 2 | flags;
        // Bit 0 of flags lets the first row be kept even when it does not fit the height.
        int firstRow = (flagsWithBit & 1) == 1 ? 1 : 0;
        long endOffset = tableEntry.endOffset;
        // Skip the rows that end before the start offset when starting inside the table.
        if (!resumed && startOffset > tableEntry.startOffset && this.startIndex == 0) {
            NodeList rows = tableEntry.rows;
            int rowTotal;
            if (rows != null) {
                rowTotal = rows.count;
            } else {
                rowTotal = 0;
            }
            int skipped = 0;
            for (int index = 0; index < rowTotal; index++) {
                CellData rowData = tableEntry.rows.get(index);
                if (rowData == null || rowData.endOffset() > startOffset) {
                    break;
                }
                skipped++;
            }
            // Example: rows ending at 10, 20 and 30 with startOffset 25 skip two rows, so
            // startIndex becomes 2. If that row starts after 25, the start lies in no row and
            // layout restarts from row 0. The clamp keeps the index inside the list when every row
            // ends before the offset.
            if (skipped > 0) {
                if (skipped >= rowTotal) {
                    skipped = rowTotal - 1;
                }
                this.startIndex = skipped;
                CellData rowData = tableEntry.rows.get(skipped);
                if (rowData != null && rowData.startOffset() > startOffset) {
                    this.startIndex = 0;
                }
                resumed = true;
            }
        }
        long originTime = System.currentTimeMillis();
        int rowCount = 0;
        int rowY = 0;
        int usedHeight = 0;
        int maxRowWidth = 0;
        int result = 0;
        ClickBinder previousRow = null;
        int remainingHeight = availableHeight;
        // Continues while content and height remain, or while a resumed call still has a pending
        // row to finish even with no offsets left.
        while (startOffset < endOffset && remainingHeight > 0 || this.pendingEntry != null && resumed) {
            rowCount++;
            long elapsed;
            // Rows after the first stop the loop once 2.5 seconds have passed since the loop
            // began, leaving the rest unlaid.
            if (rowCount > 1 && (elapsed = System.currentTimeMillis() - originTime) > 2500L) {
                Log.w("BugTrace", "TABLE_TIMEOUT | elapsed=" + elapsed + "ms rows=" + rowCount + " startOffset=" + startOffset);
                break;
            }
            this.carryOver = false;
            // On resume the pending row is used once and cleared; every other pass fetches the row
            // at startIndex and advances it.
            CellData rowData = this.pendingEntry;
            if (rowData != null && resumed) {
                this.pendingEntry = null;
            } else {
                rowData = tableEntry.rows.get(this.startIndex++);
            }
            if (rowData == null) {
                break;
            }
            // Before placing a new row, the previous row is flushed against it and the height left
            // is recomputed from the previous row's bottom. With nothing left, the next call
            // resumes with the previous row again if it overflowed (stepping startIndex back),
            // else with this row.
            if (previousRow != null) {
                RowEntry nextEntry = (RowEntry) rowData;
                flushRow(previousRow, nextEntry, false);
                usedHeight = previousRow.size((byte) 1) + previousRow.origin;
                remainingHeight = availableHeight - usedHeight;
                if (remainingHeight <= 0) {
                    if (isOverflowing(previousRow)) {
                        this.startIndex--;
                        this.pendingEntry = (RowEntry) previousRow.entry;
                    } else {
                        this.pendingEntry = nextEntry;
                    }
                    break;
                }
                rowY = usedHeight;
            }
            ClickBinder row = (ClickBinder) AnimationTarget.obtain(resourceHost, rowData, null, 10);
            rowWrapper.addChild(row);
            row.startOffset = startOffset;
            Set<String> rowTags = ConfigDefaults.tags;
            row.offsetX = 0;
            row.origin = rowY;
            RowEntry rowEntry = (RowEntry) row.entry;
            long rowEnd = rowEntry.endOffset;
            int spacing = rowEntry.style.getAttribute((short) 12296, true);
            if (spacing == Integer.MIN_VALUE) {
                spacing = 0;
            }
            // The row's minimum height comes from the row attribute read from 12296, scaled by
            // display density; fixedHeight needs a positive minimum and the attribute read from
            // 12314 equal to 1.
            int minHeight = (int) (spacing * DisplayConfig.density);
            int fixedHeight;
            if (minHeight > 0 && rowEntry.style.getAttribute((short) 12314, true) == 1) {
                fixedHeight = 1;
            } else {
                fixedHeight = 0;
            }
            // A resumed row starts with no minimum height, because the minimum was already given
            // when the row first appeared.
            int rowHeight = resumed ? 0 : minHeight;
            long cellStartTime = System.currentTimeMillis();
            long offset = startOffset;
            result = 0;
            int cellIndex = 0;
            int tallestCell = 0;
            int cellX = 0;
            int allEmpty = 1;
            int rowWidth = 0;
            LinkedHashMap<Integer, DeferredCell> deferred = this.deferredCells;
            while (true) {
                NodeList rowCells = rowEntry.cells;
                int cellTotal = rowCells.count;
                if (cellIndex >= cellTotal) {
                    break;
                }
                long elapsedCells;
                if (cellIndex > 0 && (elapsedCells = System.currentTimeMillis() - cellStartTime) > 2500L) {
                    Log.w("BugTrace", "ROW_TIMEOUT | elapsed=" + elapsedCells + "ms cells=" + cellIndex + " total=" + rowCells.count);
                    break;
                }
                CellData cellData;
                int skipContent;
                // Resuming with deferred cells: a cell with an entry continues its column at the
                // saved offset, and any cell without one is placed with no content since it
                // finished earlier.
                if (resumed && !deferred.isEmpty()) {
                    if (deferred.containsKey(cellIndex)) {
                        DeferredCell pending = deferred.remove(cellIndex);
                        if (pending != null) {
                            cellData = pending.column;
                            offset = pending.offset;
                        } else {
                            cellData = null;
                        }
                        skipContent = 0;
                    } else {
                        cellData = rowCells.get(cellIndex);
                        skipContent = 1;
                    }
                } else {
                    // Fresh cell: layout starts at the cell's own start, and a cell whose start
                    // equals its end has no content to lay out.
                    cellData = rowCells.get(cellIndex);
                    if (cellData == null) {
                        break;
                    }
                    offset = cellData.startOffset();
                    if (offset == cellData.endOffset()) {
                        skipContent = 1;
                    } else {
                        skipContent = 0;
                    }
                    if (skipContent == 0) {
                        // On resume, find the cell at the same index in the last kept row; if it
                        // already reached this cell's end, its content is not laid out again.
                        ClickBinder last = this.lastRow;
                        if (last != null && resumed) {
                            short index = (short) cellIndex;
                            AttributeReader previousCell = (AttributeReader) last.firstChild;
                            for (int k = 0; previousCell != null && k != index; k++, previousCell = (AttributeReader) previousCell.nextSibling) {
                            }
                            if (previousCell != null) {
                                skipContent = previousCell.endOffset == cellData.endOffset() ? 1 : 0;
                            }
                        }
                    }
                }
                if (cellData == null) {
                    break;
                }
                AttributeReader cell = (AttributeReader) AnimationTarget.obtain(resourceHost, cellData, null, 11);
                row.addChild(cell);
                cell.startOffset = offset;
                Set<String> cellTags = ConfigDefaults.tags;
                cell.offsetX = cellX;
                cell.origin = 0;
                cell.columnIndex = (short) cellIndex;
                // Laying out content: a resumed cell is always floating, otherwise floating
                // follows the attribute read from 12302, and detached follows the one from 12303.
                if (skipContent == 0) {
                    boolean floating;
                    if (!resumed) {
                        int floatingAttr = ((AttributeSet2) cellData.getCharProps()).getAttribute((short) 12302, true);
                        if (floatingAttr == Integer.MIN_VALUE || floatingAttr != 1) {
                            floating = false;
                        } else {
                            floating = true;
                        }
                    } else {
                        floating = true;
                    }
                    cell.floating = floating;
                    int detachedAttr = ((AttributeSet2) cellData.getCharProps()).getAttribute((short) 12303, true);
                    cell.detached = detachedAttr != Integer.MIN_VALUE && detachedAttr == 1;
                    ColumnEntry columnEntry = (ColumnEntry) cell.entry;
                    TextStyleManager.readLineStyle(style, columnEntry.style);
                    cell.gravity = style.gravity;
                    copyPadding(cell, style);
                    int left = style.left;
                    int y = style.top;
                    int right = style.right;
                    int bottom = style.bottom;
                    cell.left = left;
                    cell.top = y;
                    cell.right = right;
                    cell.bottom = bottom;
                    long columnEnd = columnEntry.endOffset;
                    // Content width and the height still free inside the cell's insets; for
                    // example width 200 with left 10 and right 10 gives 180.
                    int innerWidth = style.width - left - right;
                    int lineFlags = flagsWithBit;
                    int remaining = remainingHeight - y - bottom;
                    result = 0;
                    int contentHeight = 0;
                    while (true) {
                        // Lays out one line or nested table per pass until the column's content
                        // ends, the height runs out, or a pass returns 1.
                        if (offset < columnEnd && remaining > 0 && result != 1) {
                            CellData content = cursorSource.getCell(offset);
                            try {
                                // The entry found ends at this offset: prefer the one that starts here.
                                if (content != null && offset >= content.endOffset()) {
                                    // The look-up offset is clamped to the last valid position, so
                                    // it stays inside the source length even at the very end.
                                    long next = offset + 1L;
                                    long length = cursorSource.getLength();
                                    if (next >= length) {
                                        next = Math.max(offset, length - 1L);
                                    }
                                    CellData following = cursorSource.getCell(next);
                                    if (following != null && following.startOffset() == offset) {
                                        content = following;
                                    }
                                }
                                if (content instanceof MutableParagraph) {
                                    MutableParagraph paragraph = (MutableParagraph) content;
                                    // For a paragraph where the offset is no node start and lies
                                    // past its lower bound, the entry at or after the paragraph's
                                    // upper bound is tried instead, and is kept only if it does
                                    // not start before the offset.
                                    if (paragraph.nodes.indexOf(offset) < 0 && offset > paragraph.lowerBound) {
                                        long next = Math.max(offset + 1L, paragraph.upperBound);
                                        long length = cursorSource.getLength();
                                        if (next >= length) {
                                            next = Math.max(offset, length - 1L);
                                        }
                                        CellData following = cursorSource.getCell(next);
                                        if (following != null && following.startOffset() >= offset) {
                                            content = following;
                                        }
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                            // A child of the column that starts exactly at the offset takes
                            // priority over anything the cursor lookups found.
                            NodeList columnCells = columnEntry.cells;
                            int columnCellTotal = columnCells.count;
                            for (int k = 0; k < columnCellTotal; k++) {
                                CellData candidate = columnCells.get(k);
                                if (candidate != null && candidate.startOffset() == offset) {
                                    content = candidate;
                                    break;
                                }
                            }
                            // No content at the offset ends the cell's loop at once, skipping the
                            // deferral and end-offset steps below.
                            if (content == null) {
                                result = 0;
                                break;
                            }
                            ContentBox line;
                            // Table entries get box type 9 and all other content type 5; type 9 is
                            // then laid out as a nested table.
                            if (content instanceof TableEntry) {
                                line = (ContentBox) AnimationTarget.obtain(resourceHost, content, null, 9);
                            } else {
                                line = (ContentBox) AnimationTarget.obtain(resourceHost, content, null, 5);
                            }
                            cell.addChild(line);
                            line.startOffset = offset;
                            Set<String> lineTags = ConfigDefaults.tags;
                            line.offsetX = left;
                            line.origin = y;
                            if (line.getType() == 9) {
                                // The nested table gets its own layout state and the current cell
                                // style, and is laid out within the cell's inner width and the
                                // height left in it.
                                TableLayout nested = new TableLayout(style);
                                ResourceHost control = cell.getControl();
                                RowWrapper nestedTable = (RowWrapper) line;
                                result = nested.layoutRange(control, cursorSource, layoutContext, measureContext, boxState, boxFrame, nestedTable, offset, innerWidth, remaining, lineFlags, false);
                            } else {
                                TextStyleManager.instance.computeLayout(cell.getControl(), boxFrame, content.getCharProps());
                                // A paragraph resumes at its first node at or after the offset.
                                long runStart = offset;
                                try {
                                    if (content instanceof MutableParagraph) {
                                        NodeList nodes = ((MutableParagraph) content).nodes;
                                        if (nodes != null && nodes.count > 0) {
                                            long first = nodes.get(0).startOffset();
                                            if (offset < first) {
                                                runStart = first;
                                                line.startOffset = first;
                                            } else if (nodes.indexOf(offset) < 0) {
                                                for (int k = 0; k < nodes.count; k++) {
                                                    CellData node = nodes.get(k);
                                                    if (node != null && node.startOffset() >= offset) {
                                                        runStart = node.startOffset();
                                                        line.startOffset = runStart;
                                                        Set<String> nodeTags = ConfigDefaults.tags;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable ignored) {
                                    runStart = offset;
                                }
                                // Line layout starts at runStart, which the paragraph step above
                                // may have moved forward to a node start.
                                result = InlineLayout.layoutLineRun(resourceHost, cursorSource, measureContext, boxState, boxFrame, line, runStart, innerWidth, remaining, lineFlags);
                                offset = runStart;
                            }
                            // Only a line that received children counts: it consumes height, moves
                            // the offset to its end, and clears bit 0 of the flags so only the
                            // first line sees it.
                            int lineHeight = line.size((byte) 1);
                            if (line.firstChild != null) {
                                if (layoutContext.getListener() != null) {
                                    layoutContext.getListener().onChildLaidOut(line);
                                }
                                y += lineHeight;
                                contentHeight += lineHeight;
                                remaining -= lineHeight;
                                offset = line.endOffset;
                                line.endOffset = offset;
                                // Equivalent to lineFlags & ~1: for flags 5 this gives 4.
                                lineFlags = ~(~lineFlags | 1) & lineFlags;
                                continue;
                            }
                            // A line with no children is dropped, and the cell stops here with the
                            // offset where it stood.
                            cell.removeChild(line, true);
                        }
                        // Content left in the column is remembered once per column index, and only
                        // for a column with positive inner width, so the next resumed call can
                        // continue it.
                        if (offset < columnEnd) {
                            if (!deferred.containsKey(cellIndex) && innerWidth > 0) {
                                DeferredCell deferredCell = new DeferredCell();
                                deferredCell.column = columnEntry;
                                deferredCell.offset = offset;
                                deferred.put(cellIndex, deferredCell);
                                this.carryOver = true;
                            }
                        }
                        // The cell's end, width and content height are stored for size() and for
                        // later rows to compare against.
                        cell.endOffset = offset;
                        cell.spare = innerWidth;
                        cell.shift = contentHeight;
                        break;
                    }
                } else {
                    cell.floating = resumed;
                    ColumnEntry columnEntry = (ColumnEntry) cell.entry;
                    TextStyleManager.readLineStyle(style, columnEntry.style);
                    cell.gravity = style.gravity;
                    copyPadding(cell, style);
                    int left = style.left;
                    int top = style.top;
                    int right = style.right;
                    int bottom = style.bottom;
                    cell.left = left;
                    cell.top = top;
                    cell.right = right;
                    cell.bottom = bottom;
                    cell.spare = style.width - left - right;
                    cell.shift = 0;
                    result = 0;
                }
                // Cells are placed left to right, each at the summed width of those before it.
                // Detached cells do not raise the row height, and floating cells are collected for
                // flushRow.
                int cellWidth = cell.size((byte) 0);
                int cellHeight = cell.size((byte) 1);
                // allEmpty stays 1 only while every cell so far has zero height.
                allEmpty = allEmpty != 0 && cellHeight == 0 ? 1 : 0;
                cellX += cellWidth;
                rowWidth += cellWidth;
                rowHeight = !cell.detached ? Math.max(rowHeight, cellHeight) : rowHeight;
                if (cell.floating) {
                    cells.add(cell);
                }
                tallestCell = Math.max(tallestCell, cellHeight);
                offset = cell.endOffset;
                cellIndex++;
            }
            // Mirrors cell positions for a reversed table: a row 300 wide with a cell at 0 of
            // width 100 moves that cell to 200.
            TableEntry table = rowEntry.table;
            if (table != null && table.reversed) {
                for (AttributeReader child = (AttributeReader) row.firstChild; child != null; child = (AttributeReader) child.nextSibling) {
                    int childWidth = child.size((byte) 0);
                    child.offsetX = rowWidth - child.offsetX - childWidth;
                }
            }
            // Every non-detached cell shorter than the row is stretched to the row height minus
            // its top and bottom insets, then vertically aligned.
            for (AttributeReader child2 = (AttributeReader) row.firstChild; child2 != null; child2 = (AttributeReader) child2.nextSibling) {
                if (!child2.detached && child2.size((byte) 1) < rowHeight) {
                    child2.shift = rowHeight - child2.top - child2.bottom;
                    ColumnEntry columnEntry3 = (ColumnEntry) child2.entry;
                    if (columnEntry3 != null) {
                        columnEntry3.style.getAttribute((short) 12304, true);
                    }
                    shiftVertically(child2);
                }
            }
            // Result 1 means the last cell stopped early, so the row ends where that cell stopped.
            // A fixed-height row on its first pass instead counts as complete when at most 50
            // offsets remain; its deferrals are then discarded.
            if (result == 1) {
                if (fixedHeight != 0 && !resumed && (int) (rowEnd - offset) <= 50) {
                    row.endOffset = rowEnd;
                    deferred.clear();
                    result = 0;
                } else {
                    row.endOffset = offset;
                }
            } else {
                row.endOffset = rowEnd;
            }
            // The row's width is the sum of its cell widths and its height is the tallest
            // non-detached cell or the minimum.
            row.spare = rowWidth;
            row.shift = rowHeight;
            this.lastRow = null;
            int height = row.size((byte) 1);
            // A row is kept when it has height and fits the remaining budget, or when it is the
            // first row and bit 0 of flags allowed that. A kept row with deferred cells becomes
            // the pending row for the next call.
            if (height != 0 && remainingHeight - height >= 0 || firstRow != 0) {
                if (result == 1 && deferred.size() > 0 || this.carryOver) {
                    this.pendingEntry = (RowEntry) row.entry;
                }
                maxRowWidth = Math.max(maxRowWidth, row.size((byte) 0));
                startOffset = row.endOffset;
                firstRow = 0;
                rowY += height;
                previousRow = row;
                usedHeight += height;
                resumed = false;
                continue;
            }
            // The row does not fit: drop it and resume from it (or the row before) next time.
            if (previousRow != null && isOverflowing(previousRow)) {
                // Resume from the previous row, which overflowed, and drop deferrals inside this
                // row, because the row is laid out again from scratch later.
                this.startIndex--;
                this.pendingEntry = (RowEntry) previousRow.entry;
                removeIntersecting(rowData);
            } else {
                this.pendingEntry = (RowEntry) row.entry;
                removeIntersecting(rowData);
            }
            // The row box that did not fit is removed from the wrapper, and the call reports that
            // layout stopped early.
            rowWrapper.removeChild(row, true);
            result = 1;
            break;
        }
        // The final flush stretches any floating cells left to the bottom of the last kept row;
        // with no rows kept it returns at once.
        flushRow(previousRow, null, true);
        // If no row moved the offset past the wrapper's start, the end jumps to the last kept
        // row's end or to the table's end. This keeps the next call from starting at the same
        // offset.
        if (startOffset == rowWrapper.startOffset) {
            if (previousRow != null) {
                startOffset = previousRow.endOffset;
            } else {
                startOffset = tableEntry.endOffset;
            }
        }
        // The wrapper's height is the sum of the kept row heights and its width is the widest kept
        // row.
        rowWrapper.endOffset = startOffset;
        rowWrapper.spare = maxRowWidth;
        rowWrapper.shift = usedHeight;
        // A root style indents the table by the table's left indent times display density.
        // Otherwise, in direction 0, the table is centred or right-aligned in the free width, or
        // moved left by the cell inset and indented.
        if (style.root) {
            int indent = TextStyleManager.getLeftIndent(tableEntry.style);
            rowWrapper.offsetX += (int) (indent * DisplayConfig.density);
        } else if (measureContext.direction == 0) {
            byte alignment = (byte) TextStyleManager.instance.getAlignment(tableEntry.style);
            int freeWidth = availableWidth - maxRowWidth;
            if (alignment != 1 && alignment != 2) {
                rowWrapper.offsetX = rowWrapper.offsetX - style.left + (int) (TextStyleManager.getLeftIndent(tableEntry.style) * DisplayConfig.density);
            } else {
                // Example: availableWidth 500 and widest row 300 give freeWidth 200, so alignment
                // 1 shifts by 100 and alignment 2 by 200.
                int shift = alignment == 1 ? freeWidth / 2 : freeWidth;
                rowWrapper.offsetX += shift;
            }
        }
        // Saved for the next resumed call, where the cell loop compares against this row's cells.
        this.lastRow = previousRow;
        return result;
    }
}
