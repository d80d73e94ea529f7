package app.selection;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.config.Colors;
import app.config.ConfigDefaults;
import app.event.Listener;
import app.event.Marker;
import app.layout.DrawNode;
import app.layout.line.CellSegment;
import app.layout.line.LineView;
import app.style.CellData;
import app.style.CursorSource;

import com.google.android.spw.java.awt.Rectangle;
import com.google.android.spw.system.beans.pagelist.APageListView;
import com.google.android.spw.wp.control.PrintWord;
import com.google.android.spw.wp.control.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class TextSelection implements SelectionSource {
   public int currentIndex;
   public final ArrayList<TextRange> ranges;
   public long selStart;
   public long selEnd;
   public boolean highlightActive;
   public boolean highlightEnabled;
   public final RectF bounds;
   public boolean hasBounds;
   public Paint paint;
   public Rect startRect;
   public long startRectAnchor;
   public float startZoom;
   public Rect endRect;
   public long endRectAnchor;
   public float endZoom;
   public boolean startVisible;
   public boolean endVisible;
   public SelectionHost host;

   public TextSelection(SelectionHost host) {
      this.ranges = new ArrayList<>();
      this.currentIndex = -1;
      this.bounds = new RectF();
      this.hasBounds = false;
      this.highlightActive = false;
      this.highlightEnabled = true;
      this.selStart = 0L;
      this.selEnd = 0L;
      this.startRectAnchor = 0L;
      this.endRectAnchor = 0L;
      this.startRectEnd = 0L;
      this.endRectEnd = 0L;
      this.startZoom = 0.0F;
      this.endZoom = 0.0F;
      this.host = host;
      Paint selectionPaint = new Paint(1);
      this.paint = selectionPaint;
      selectionPaint.setColor(Colors.SELECTION);
   }

   // True when [from, to) lies inside the selection, allowing up to 64 line-break characters past its end.
   public final boolean isCoveredBySelection(long from, long to) {
      if (from < this.selStart) {
         return false;
      } else {
         if (to > this.selEnd) {
            if (to - this.selEnd > 64L) {
               return false;
            }

            SelectionHost selectionHost = this.host;
            if (selectionHost == null) {
               return false;
            }

            CursorSource document = selectionHost.getDocument();
            if (document == null) {
               return false;
            }

            long pos = this.selEnd;

            while (pos < to) {
               long next = pos + 1L;

               String text;
               try {
                  text = document.getText(pos, next);
               } catch (Throwable e) {
                  return false;
               }

               if (text == null || text.length() == 0 || !isLineBreak(text.charAt(0))) {
                  return false;
               }

               pos = next;
            }
         }

         return true;
      }
   }

   public static boolean isLineBreak(char c) {
      return c == '\n' || c == '\r' || c == '\f' || c == '\u000b' || c == 8232 || c == 8233 || c == 8203;
   }

   @Override
   public final boolean hasSelection() {
      if (isMultiRange()) {
         synchronized (this.ranges) {
            return !this.ranges.isEmpty();
         }
      }
      return this.selStart != this.selEnd;
   }

   public final synchronized void updateHighlight() {
      boolean active = this.hasSelection();
      if (active != this.highlightActive) {
         SelectionHost selectionHost = this.host;
         APageListView listView = null;
         if (selectionHost instanceof Word) {
            PrintWord printWord = ((Word) selectionHost).getPrintWord();
            if (printWord != null) {
               listView = printWord.getListView();
            }
         }

         if (listView != null) {
            listView.setHighlightActiveForLayer(active);
            this.highlightActive = active;
         }
      }
   }

   @Override
   public final void clear() {
      this.selStart = 0L;
      this.selEnd = 0L;
      this.startRectAnchor = 0L;
      this.endRectAnchor = 0L;
      this.startRectEnd = 0L;
      this.endRectEnd = 0L;
      ArrayList<TextRange> lock = this.ranges;
      synchronized (lock) {
         this.currentIndex = -1;
         this.ranges.clear();
      }

      this.startRect = null;
      this.endRect = null;
      this.startZoom = 0.0F;
      this.endZoom = 0.0F;
      this.startVisible = false;
      this.endVisible = false;
      this.updateHighlight();
   }

   @Override
   public final void clearBounds() {
      this.hasBounds = false;
      this.bounds.setEmpty();
   }

   @Override
   public final void clearRects() {
      this.startRect = null;
      this.endRect = null;
      this.startZoom = 0.0F;
      this.endZoom = 0.0F;
      this.startRectAnchor = 0L;
      this.endRectAnchor = 0L;
      this.startRectEnd = 0L;
      this.endRectEnd = 0L;
      this.startVisible = false;
      this.endVisible = false;
   }

   @Override
   public final void dispose() {
      this.host = null;
      this.paint = null;
      this.startRect = null;
      this.startZoom = 0.0F;
      this.startRectAnchor = 0L;
      this.endRectAnchor = 0L;
      this.startRectEnd = 0L;
      this.endRectEnd = 0L;
      this.endRect = null;
      this.endZoom = 0.0F;
      this.startVisible = false;
      this.endVisible = false;
   }

   @Override
   public final boolean hasCurrent() {
      ArrayList<TextRange> lock = this.ranges;
      synchronized (lock) {
         return this.currentIndex != -1;
      }
   }

   // Selections made only of line breaks count as blank; longer ones are assumed to hold text.
   @Override
   public final boolean hasNonBlankText() {
      if (this.selEnd > this.selStart) {
         SelectionHost selectionHost = this.host;
         if (selectionHost != null) {
            CursorSource document = selectionHost.getDocument();
            if (document != null) {
               long end = this.selEnd;
               long pos = this.selStart;
               if (end - pos <= 64L) {
                  long next;
                  for (; pos < this.selEnd; pos = next) {
                     next = pos + 1L;

                     String text;
                     try {
                        text = document.getText(pos, next);
                     } catch (Throwable e) {
                        return true;
                     }

                     if (text != null && text.length() != 0 && !isLineBreak(text.charAt(0))) {
                        return true;
                     }
                  }

                  return false;
               }
            }
         }

         return true;
      }

      return false;
   }

   @Override
   public final int getKind() {
      return 0;
   }

   public final boolean isMultiRange() {
      SelectionHost selectionHost = this.host;
      return selectionHost != null ? selectionHost.isMultiRange() : false;
   }

   @Override
   public final void setStart(long start) {
      if (this.isMultiRange()) {
         ArrayList<TextRange> lock = this.ranges;
         synchronized (lock) {
            if (this.currentIndex >= 0 && this.currentIndex < this.ranges.size()) {
               this.ranges.get(this.currentIndex).start = start;
            }
         }
      } else {
         this.selStart = start;
      }

      this.updateHighlight();
   }

   @Override
   public final void setEnd(long end) {
      if (this.isMultiRange()) {
         ArrayList<TextRange> lock = this.ranges;
         synchronized (lock) {
            if (this.currentIndex >= 0 && this.currentIndex < this.ranges.size()) {
               this.ranges.get(this.currentIndex).end = end;
            }
         }
      } else {
         this.selEnd = end;
      }

      this.updateHighlight();
   }

   @Override
   public final void setRange(long start, long end) {
      if (this.isMultiRange()) {
         this.addRange(start, end, false);
      } else {
         this.selStart = start;
         this.selEnd = end;
         this.updateHighlight();
      }
   }

   @Override
   public final void setSingleRange(long start, long end) {
      ArrayList<TextRange> lock = this.ranges;
      synchronized (lock) {
         this.currentIndex = 0;
         this.ranges.clear();
         this.ranges.add(new TextRange(start, end));
      }

      this.updateHighlight();
   }

   @Override
   public final void setListener(Listener listener) {
   }

   @Override
   public final void addRange(long start, long end, boolean makeCurrent) {
      ArrayList<TextRange> lock = this.ranges;
      synchronized (lock) {
         if (makeCurrent) {
            this.currentIndex = this.ranges.size();
         }

         this.ranges.add(new TextRange(start, end));
      }

      this.updateHighlight();
   }

   @Override
   public final void setColumn(int column) {
   }

   @Override
   public final String getSelectText() {
      if (!this.hasSelection()) {
         return "";
      } else if (this.isMultiRange()) {
         long start;
         long end;
         ArrayList<TextRange> lock = this.ranges;
         synchronized (lock) {
            if (this.currentIndex < 0 || this.currentIndex >= this.ranges.size()) {
               return "";
            }

            TextRange textRange = this.ranges.get(this.currentIndex);
            start = textRange.start;
            end = textRange.end;
         }

         return this.host.getDocument().getText(start, end);
      } else {
         CursorSource document = this.host.getDocument();
         if (document != null) {
            String text = document.getText(this.selStart, this.selEnd);
            if (text != null && !text.isEmpty()) {
               int length = text.length();

               int first;
               for (first = 0; first < length && isLineBreak(text.charAt(first)); ++first) {
               }

               int last;
               for (last = length; last > first && isLineBreak(text.charAt(last - 1)); --last) {
               }

               if (first > 0 || last < text.length()) {
                  text = text.substring(first, last);
               }
            }

            Set<String> defaults = ConfigDefaults.KEYS;
            return text;
         } else {
            return "";
         }
      }
   }

   @Override
   public final long getStart() {
      if (this.isMultiRange()) {
         ArrayList<TextRange> lock = this.ranges;
         synchronized (lock) {
            return this.currentIndex >= 0 && this.currentIndex < this.ranges.size()
               ? this.ranges.get(this.currentIndex).start
               : 0L;
         }
      } else {
         return this.selStart;
      }
   }

   @Override
   public final long getEnd() {
      if (this.isMultiRange()) {
         ArrayList<TextRange> lock = this.ranges;
         synchronized (lock) {
            return this.currentIndex >= 0 && this.currentIndex < this.ranges.size()
               ? this.ranges.get(this.currentIndex).end
               : 0L;
         }
      } else {
         return this.selEnd;
      }
   }

   @Override
   public final void onLayout(int x, int y, Marker marker, long start, long end) {}

   @Override
   public final boolean next() {
      ArrayList<TextRange> lock = this.ranges;
      synchronized (lock) {
         if (this.currentIndex + 1 < this.ranges.size()) {
            ++this.currentIndex;
            return true;
         }
      }
      return false;
   }

   @Override
   public final boolean previous() {
      ArrayList<TextRange> lock = this.ranges;
      synchronized (lock) {
         if (this.currentIndex - 1 >= 0) {
            --this.currentIndex;
            return true;
         }
      }
      return false;
   }

   @Override
   public final RectF getBounds() {
      return this.hasBounds ? this.bounds : null;
   }

   public long startRectEnd;

   public long endRectEnd;

   // Rescales a rectangle recorded at the given zoom to the list view's current zoom.
   public final Rect scaleRect(float zoom, Rect rect) {
      if (rect != null && !(zoom <= 0.0f)) {
         SelectionHost selectionHost = this.host;
         APageListView list = null;
         if (selectionHost instanceof Word) {
            PrintWord printWord = ((Word) selectionHost).getPrintWord();
            if (printWord != null) {
               list = printWord.getListView();
            }
         }
         float currentZoom = list != null ? list.getZoom() : 0.0f;
         if (currentZoom <= 0.0f || Math.abs(currentZoom - zoom) < 0.0001f) {
            return rect;
         }
         float multiply = currentZoom / zoom;
         return new Rect(Math.round(rect.left * multiply), Math.round(rect.top * multiply), Math.round(rect.right * multiply), Math.round(rect.bottom * multiply));
      }
      return rect;
   }

   @Override
   public final boolean isStartRectAt(long anchor) {
      return this.startRect != null && this.startRectAnchor == anchor;
   }

   @Override
   public final boolean isEndRectAt(long anchor) {
      return this.endRect != null && this.endRectAnchor == anchor;
   }

   @Override
   public final Rect getStartRect() {
      return this.scaleRect(this.startZoom, this.startRect);
   }

   @Override
   public final Rect getEndRect() {
      return this.scaleRect(this.endZoom, this.endRect);
   }

   @Override
   public final boolean isStartVisible() {
      return this.startVisible;
   }

   @Override
   public final boolean isEndVisible() {
      return this.endVisible;
   }

   @Override
   public final void setHighlightEnabled(boolean z) {
      this.highlightEnabled = z;
   }

   @Override
   public final void sortRanges() {
      ArrayList<TextRange> arrayList = this.ranges;
      synchronized (arrayList) {
         Collections.sort(this.ranges, new RangeComparator(0));
      }
   }

   @Override
   public final void draw(Canvas canvas, LineView lineView, int drawX, int drawY, long visibleStart, long visibleEnd, float scale) {
      DrawNode originNode = lineView;
      if (this.isMultiRange()) {
         if (this.highlightEnabled) {
            ArrayList<Highlight> visible = new ArrayList<>();
            int index;
            synchronized (this.ranges) {
               int size = this.ranges.size();
               if (size == 0) {
                  return;
               }

               // binary search for the first range that ends after the visible start
               int high = size;
               int low = 0;
               while (low < high) {
                  int mid = low + high >>> 1;
                  if (this.ranges.get(mid).end <= visibleStart) {
                     low = mid + 1;
                     continue;
                  }
                  high = mid;
               }

               for (; low < size; low++) {
                  TextRange textRange = this.ranges.get(low);
                  long rangeStart = textRange.start;
                  if (rangeStart >= visibleEnd) {
                     break;
                  }

                  if (visibleEnd > rangeStart && visibleStart < textRange.end) {
                     visible.add(new Highlight(textRange, low == this.currentIndex));
                  }
               }

               index = 0;
            }

            for (; index < visible.size(); index++) {
               Highlight highlight = visible.get(index);
               TextRange textRange = highlight.range;
               long rangeStart = textRange.start;
               long rangeEnd = textRange.end;
               if (highlight.current) {
                  this.paint.setColor(Colors.CURRENT_HIGHLIGHT);
               } else {
                  this.paint.setColor(Colors.HIGHLIGHT);
               }

               visibleStart = Math.max(visibleStart, rangeStart);
               DrawNode segment = lineView.findNode(visibleStart, 7, false);
               if (segment == null) {
                  return;
               }

               long limit = Math.min(visibleEnd, rangeEnd);
               int span = lineView.getSpan((byte) 1);
               float top = drawY;
               float bottom = span * scale + top;

               for (; segment != null; segment = segment.getNext()) {
                  long segStart = segment.getStartOffset();
                  long segEnd = segment.getEndOffset();
                  long from = Math.max(segStart, rangeStart);
                  long to = Math.min(segEnd, limit);
                  if (from < to) {
                     float left;
                     float right;
                     if (segment instanceof CellSegment) {
                        CellSegment cell = (CellSegment) segment;
                        float fullWidth = cell.getOffsetX(segEnd);
                        float width = segment.getWidth();
                        // compensate for text measured slightly wider than its laid out segment
                        float scaleX;
                        if (!(fullWidth > 0.0F) || !(width > 0.0F) || !(fullWidth > width)
                              || !((scaleX = width / fullWidth) > 0.88F) || !(scaleX < 1.0F)) {
                           scaleX = 1.0F;
                        }

                        float fromX = cell.getOffsetX(from);
                        float toX = cell.getOffsetX(to);
                        if (fromX >= 0.0F && toX >= fromX) {
                           left = fromX * scaleX + segment.getX();
                           right = toX * scaleX + segment.getX();
                        } else {
                           left = segment.getX();
                           right = segment.getWidth() + segment.getX();
                        }
                     } else {
                        left = segment.getX();
                        right = segment.getWidth() + segment.getX();
                     }

                     float originX = drawX;
                     float drawLeft = left * scale + originX;
                     float drawRight = right * scale + originX;
                     if (drawRight > drawLeft) {
                        canvas.drawRect(drawLeft, top, drawRight, bottom, this.paint);
                     }
                  }

                  if (segEnd >= limit) {
                     break;
                  }
               }
            }
         }
      } else if (this.hasSelection() && visibleEnd > this.selStart && visibleStart <= this.selEnd && this.highlightEnabled) {
         this.paint.setColor(Colors.SELECTION);
         long start = this.selStart;
         if (visibleStart <= start) {
            this.startVisible = true;
         }

         // skip leading line breaks, looking into at most two cells and 64 characters
         long textStart = start;
         long selectionEnd = this.selEnd;
         SelectionHost selectionHost;
         CursorSource document;
         if (selectionEnd > start && (selectionHost = this.host) != null && (document = selectionHost.getDocument()) != null) {
            CellData firstCell = null;
            try {
               firstCell = document.getCell(start);
            } catch (Throwable e) {
            }

            long cellEnd = firstCell != null ? Math.min(selectionEnd, firstCell.getEndOffset()) : selectionEnd;
            long pos = start;
            int cellCount = 1;
            boolean reset = false;
            for (int steps = 0; pos < selectionEnd && steps < 64; steps++) {
               if (pos >= cellEnd) {
                  if (cellCount >= 2) {
                     reset = true;
                     break;
                  }

                  CellData nextCell;
                  try {
                     nextCell = document.getCell(pos);
                  } catch (Throwable e) {
                     reset = true;
                     break;
                  }

                  if (nextCell == null) {
                     break;
                  }

                  cellEnd = Math.min(selectionEnd, nextCell.getEndOffset());
                  cellCount++;
               }

               long next = pos + 1L;
               String text;
               try {
                  text = document.getText(pos, next);
               } catch (Throwable e) {
                  break;
               }

               if (text == null || text.length() == 0 || !isLineBreak(text.charAt(0))) {
                  break;
               }

               pos = next;
            }

            if (!reset && pos < selectionEnd) {
               textStart = pos;
            }
         }

         Set<String> defaults = ConfigDefaults.KEYS;

         // skip trailing line breaks, at most 64 characters
         long selectionStart = this.selStart;
         long textEnd = this.selEnd;
         if (textEnd > selectionStart) {
            SelectionHost endHost = this.host;
            if (endHost != null) {
               CursorSource endDocument = endHost.getDocument();
               if (endDocument != null) {
                  long pos = textEnd - 1L;
                  for (int steps = 0; pos >= selectionStart && steps < 64; pos--, steps++) {
                     String text = endDocument.getText(pos, pos + 1L);
                     if (text == null || text.length() == 0 || !isLineBreak(text.charAt(0))) {
                        break;
                     }
                  }

                  long trimmed = selectionStart;
                  if (pos + 1L >= trimmed) {
                     trimmed = pos + 1L;
                  }

                  if (trimmed <= textEnd) {
                     textEnd = trimmed;
                  }
               }
            }
         }

         Set<String> moreDefaults = ConfigDefaults.KEYS;
         int lineHeight = lineView.getSpan((byte) 1);
         Rectangle caret = new Rectangle();
         this.host.getCharBounds(Math.max(visibleStart, this.selStart), caret);
         if (caret.d > lineHeight) {
            lineHeight = caret.d;
         }

         IdentityHashMap<DrawNode, Boolean> coverage = new IdentityHashMap<>();
         float unionTop = Float.MAX_VALUE;
         float unionBottom = -3.4028235E38F;
         boolean hasUnion = false;
         boolean needsOrigin = false;

         for (DrawNode child = lineView.firstChild; child != null; child = child.getNext()) {
            long childStart = child.getStartOffset();
            long childEnd = child.getEndOffset();
            long from = Math.max(childStart, visibleStart);
            long to = Math.min(childEnd, visibleEnd);
            if (to > from && to > this.selStart && from < this.selEnd) {
               boolean covered = this.isCoveredBySelection(from, to);
               coverage.put(child, covered);
               if (!covered) {
                  needsOrigin = true;
               }

               long clippedFrom = Math.max(from, this.selStart);
               long clippedTo = Math.min(to, this.selEnd);
               if (covered || clippedTo > textStart && clippedFrom < textEnd) {
                  float offsetY = child.getY() * scale;
                  if (offsetY < 0.0F || offsetY > lineHeight * scale) {
                     offsetY = 0.0F;
                  }

                  float height = lineHeight;
                  if (child instanceof CellSegment) {
                     CellSegment cell = (CellSegment) child;
                     int textHeight;
                     try {
                        textHeight = (int) Math.ceil(cell.paint.descent() - cell.paint.ascent());
                     } catch (Throwable e) {
                        textHeight = cell.getSpan((byte) 1);
                     }

                     float measured = textHeight;
                     if (measured > 0.0F) {
                        height = measured;
                     }
                  }

                  float top = drawY + offsetY;
                  float bottom = height * scale + top;
                  unionTop = Math.min(unionTop, top);
                  unionBottom = Math.max(unionBottom, bottom);
                  hasUnion = true;
               }
            }
         }

         // offset of the line within its page, summed over the parent chain
         Rectangle origin;
         if (needsOrigin) {
            origin = new Rectangle();
            origin.o(0, 0, 0, 0);
            for (; originNode != null && originNode.getType() != 0; originNode = originNode.getParent()) {
               int originX = origin.a;
               origin.a = originNode.getX() + originX;
               int originY = origin.b;
               origin.b = originNode.getY() + originY;
            }
         } else {
            origin = null;
         }

         for (DrawNode lineStart = lineView.firstChild; lineStart != null; lineStart = lineStart.getNext()) {
            long childStart = lineStart.getStartOffset();
            long childEnd = lineStart.getEndOffset();
            long nodeStart = Math.max(childStart, visibleStart);
            long nodeEnd = Math.min(childEnd, visibleEnd);
            boolean inSelection = nodeEnd > nodeStart && nodeEnd > this.selStart && nodeStart < this.selEnd;
            Set<String> loopDefaults = ConfigDefaults.KEYS;
            if (inSelection) {
               long visionStart = Math.max(nodeStart, this.selStart);
               long visionEnd = Math.min(nodeEnd, this.selEnd);
               float segTop = lineStart.getY() * scale;
               if (segTop < 0.0F || segTop > lineHeight * scale) {
                  segTop = 0.0F;
               }

               float drawTop = drawY + segTop;
               float drawBottom = lineHeight * scale + drawTop;
               Boolean segmentCovered = coverage.get(lineStart);
               boolean isCovered;
               if (segmentCovered != null) {
                  isCovered = segmentCovered;
               } else {
                  isCovered = this.isCoveredBySelection(nodeStart, nodeEnd);
               }

               boolean isClipped = !isCovered && (visionEnd <= textStart || visionStart >= textEnd);
               if (!isClipped && hasUnion) {
                  drawBottom = unionBottom;
                  drawTop = unionTop;
               }

               float drawLeft;
               float drawWidth;
               if (isCovered) {
                  drawLeft = lineStart.getX() * scale + drawX;
                  drawWidth = lineStart.getWidth() * scale;
               } else {
                  if (origin == null) {
                     origin = new Rectangle();
                     origin.o(0, 0, 0, 0);
                     for (DrawNode parent = lineView; parent != null && parent.getType() != 0; parent = parent.getParent()) {
                        int originX = origin.a;
                        origin.a = parent.getX() + originX;
                        int originY = origin.b;
                        origin.b = parent.getY() + originY;
                     }
                  }

                  int fromX;
                  if (visionStart <= childStart) {
                     fromX = lineStart.getX();
                  } else {
                     Rectangle charRect = new Rectangle();
                     this.host.getCharBounds(visionStart, charRect);
                     fromX = charRect.a - origin.a;
                  }

                  int toX;
                  if (visionEnd >= childEnd) {
                     int x = lineStart.getX();
                     toX = lineStart.getWidth() + x;
                  } else {
                     Rectangle charRect = new Rectangle();
                     this.host.getCharBounds(visionEnd, charRect);
                     toX = charRect.a - origin.a;
                  }

                  if (toX > fromX && fromX >= 0 && toX >= 0) {
                     drawWidth = (toX - fromX) * scale;
                     drawLeft = fromX * scale + drawX;
                  } else if (lineStart instanceof CellSegment) {
                     CellSegment cell = (CellSegment) lineStart;
                     float startX = cell.getOffsetX(visionStart);
                     float endX = cell.getOffsetX(visionEnd);
                     if (startX >= 0.0F && endX >= 0.0F && endX > startX) {
                        drawLeft = (lineStart.getX() + startX) * scale + drawX;
                        drawWidth = (endX - startX) * scale;
                     } else {
                        // fall back to a share of the segment width proportional to the offsets
                        float segWidth = lineStart.getWidth();
                        float segLength = childEnd - childStart;
                        if (segLength > 0.0F && segWidth > 0.0F) {
                           float fromRatio = (visionStart - childStart) / segLength;
                           drawLeft = (segWidth * fromRatio + lineStart.getX()) * scale + drawX;
                           drawWidth = ((visionEnd - childStart) / segLength - fromRatio) * segWidth * scale;
                        } else {
                           drawLeft = lineStart.getX() * scale + drawX;
                           drawWidth = lineStart.getWidth() * scale;
                        }
                     }
                  } else {
                     float segWidth = lineStart.getWidth();
                     float segLength = childEnd - childStart;
                     if (segLength > 0.0F && segWidth > 0.0F) {
                        float fromRatio = (visionStart - childStart) / segLength;
                        drawLeft = (segWidth * fromRatio + lineStart.getX()) * scale + drawX;
                        drawWidth = ((visionEnd - childStart) / segLength - fromRatio) * segWidth * scale;
                     } else {
                        drawLeft = lineStart.getX() * scale + drawX;
                        drawWidth = lineStart.getWidth() * scale;
                     }
                  }

                  if (drawWidth <= 0.0F) {
                     drawWidth = Math.max(1.0F, 5.0F * scale);
                  }
               }

               if (!isClipped) {
                  float drawRight = drawLeft + drawWidth;
                  canvas.drawRect(drawLeft, drawTop, drawRight, drawBottom, this.paint);
                  if (drawWidth > 0.0F && drawBottom > drawTop) {
                     if (this.hasBounds) {
                        this.bounds.union(drawLeft, drawTop, drawRight, drawBottom);
                     } else {
                        this.bounds.set(drawLeft, drawTop, drawRight, drawBottom);
                        this.hasBounds = true;
                     }
                  }
               }

               if (nodeStart <= textStart && nodeEnd > textStart) {
                  float drawRight = drawLeft + drawWidth;
                  Rect currentStart = this.startRect;
                  if (currentStart == null) {
                     this.startRect = new Rect((int) drawLeft, (int) drawTop, (int) drawRight, (int) drawBottom);
                     this.startZoom = scale;
                     this.startRectAnchor = this.selStart;
                     this.startRectEnd = nodeEnd;
                  } else if (this.startRectAnchor != this.selStart) {
                     currentStart.set((int) drawLeft, (int) drawTop, (int) drawRight, (int) drawBottom);
                     this.startZoom = scale;
                     this.startRectAnchor = this.selStart;
                     this.startRectEnd = nodeEnd;
                  } else {
                     boolean movedLeft = currentStart.left > (int) drawLeft && currentStart.top == (int) drawTop;
                     boolean movedUp = currentStart.top > (int) drawTop;
                     boolean earlierNode = this.startRectEnd >= nodeEnd;
                     if (movedLeft || movedUp || earlierNode) {
                        currentStart.set((int) drawLeft, (int) drawTop, (int) drawRight, (int) drawBottom);
                        this.startZoom = scale;
                        this.startRectEnd = nodeEnd;
                     }
                  }

                  this.startVisible = true;
               }

               if (nodeStart < textEnd && nodeEnd >= textEnd) {
                  if (origin == null) {
                     origin = new Rectangle();
                     origin.o(0, 0, 0, 0);
                     for (DrawNode parent = lineView; parent != null && parent.getType() != 0; parent = parent.getParent()) {
                        int originX = origin.a;
                        origin.a = parent.getX() + originX;
                        int originY = origin.b;
                        origin.b = parent.getY() + originY;
                     }
                  }

                  int endX;
                  if (textEnd >= nodeEnd) {
                     int x = lineStart.getX();
                     endX = lineStart.getWidth() + x;
                  } else {
                     Rectangle charRect = new Rectangle();
                     this.host.getCharBounds(textEnd, charRect);
                     endX = charRect.a - origin.a;
                  }

                  float handleRight = endX * scale + drawX;
                  float handleLeft = handleRight - Math.max(1.0F, 2.0F * scale);
                  Rect currentEnd = this.endRect;
                  if (currentEnd == null) {
                     this.endRect = new Rect((int) handleLeft, (int) drawTop, (int) handleRight, (int) drawBottom);
                     this.endZoom = scale;
                     this.endRectAnchor = this.selEnd;
                     this.endRectEnd = nodeEnd;
                  } else if (this.endRectAnchor != this.selEnd) {
                     currentEnd.set((int) handleLeft, (int) drawTop, (int) handleRight, (int) drawBottom);
                     this.endZoom = scale;
                     this.endRectAnchor = this.selEnd;
                     this.endRectEnd = nodeEnd;
                  } else {
                     boolean movedRight = currentEnd.right < (int) handleRight && currentEnd.bottom <= (int) drawBottom;
                     boolean movedDown = currentEnd.bottom < (int) drawBottom;
                     boolean laterNode = this.endRectEnd <= nodeEnd;
                     if (movedRight || movedDown || laterNode) {
                        currentEnd.set((int) handleLeft, (int) drawTop, (int) handleRight, (int) drawBottom);
                        this.endZoom = scale;
                        this.endRectEnd = nodeEnd;
                     }
                  }

                  this.endVisible = true;
               }
            }
         }
      }
   }

   public static final class Highlight {
      public final TextRange range;
      public final boolean current;

      public Highlight(TextRange range, boolean current) {
         this.range = range;
         this.current = current;
      }
   }
}
