/*
 * Implements drag-to-select over a RecyclerView with auto-scrolling at the edges. startSelection
 * arms it and records the anchor position. While active, the listener intercepts touches, and
 * updateSelection maps the finger to an adapter position and reports only the positions that
 * entered or left the selected range. A finger in a band near the top or bottom edge, or beyond
 * the view, starts a per-frame scroll task that keeps extending the selection. reset ends the
 * drag, notifies the listener and stops scrolling; it runs when a pointer goes down or up and on
 * cancel.
 */
package app.scroll;

import strings.StringLookup;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import scrolling.ScrollerHolder;

public final class AutoScrollSelector
  implements RecyclerView.OnItemTouchListener
{
  static {
    StringLookup.get("", "");
  }

  /**
   * True from startSelection until reset; while false, the listener neither intercepts nor handles
   * touches.
   */
  public boolean active;
  public final boolean autoScrollAbove = true;
  public final boolean autoScrollBelow = true;
  public int bottomZoneEnd;
  public int bottomZoneStart;
  /**
   * 56 dp converted to pixels with the system density, e.g. 147 px at density 2.625; this is the
   * height of each edge band.
   */
  public final int edgeSizePx = (int)(Resources.getSystem().getDisplayMetrics().density * 56.0F);
  /**
   * Adapter position most recently found under the finger; -1 after reset.
   */
  public int endPos;
  /**
   * Last touch point inside or beyond an edge band, kept so that the scroll task can keep updating
   * the selection; Float.MIN_VALUE marks none.
   */
  public float lastX;
  public float lastY;
  public RecyclerView recyclerView;
  public DragSelectListener selectionListener;
  /**
   * Bounds of the range already reported as selected, so later updates can report just the
   * difference; -1 when nothing has been recorded.
   */
  public int selectedMin;
  public int selectedMax;
  public ScrollerHolder scroller;
  public final ScrollTask scrollTask = new ScrollTask();
  /**
   * Pixels per frame, negative for upward; the scroll task clamps it to the range -16..16.
   */
  public int scrollSpeed;
  public int startPos;
  public boolean bottomEdgeScrolling;
  public boolean topEdgeScrolling;
  public int topZoneEnd;

  public AutoScrollSelector()
  {
    // Sets all positions and touch state to their empty values; selectionListener is still null
    // here, so no end callback fires.
    reset();
  }

  public final void reset()
  {
    active = false;
    // onDragEnd fires on every reset while a listener is set, even if no drag was started, and
    // endPos may then be -1.
    if (selectionListener != null) {
      selectionListener.onDragEnd(endPos);
    }
    startPos = -1;
    endPos = -1;
    selectedMin = -1;
    selectedMax = -1;
    bottomEdgeScrolling = false;
    topEdgeScrolling = false;
    lastX = Float.MIN_VALUE;
    lastY = Float.MIN_VALUE;
    ScrollerHolder holder = scroller;
    // Only a scroll that is still running has a posted task to remove and an animation to abort.
    if (holder != null && !holder.overScroller.isFinished()) {
      recyclerView.removeCallbacks(scrollTask);
      scroller.overScroller.abortAnimation();
    }
  }

  @Override
  public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    // Intercepting only while active and while the adapter has items leaves ordinary scrolling and
    // taps alone at other times.
    if (active && recyclerView.getAdapter().getItemCount() != 0) {
      int action = event.getActionMasked();
      if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
        reset();
      }
      this.recyclerView = recyclerView;
      // The bands are recomputed on each intercepted event, so a height change is picked up; e.g.
      // height 1000 with a 147 px band gives a top band of 0..147 and a bottom band of 853..1000.
      topZoneEnd = edgeSizePx;
      int height = recyclerView.getHeight();
      bottomZoneStart = height - edgeSizePx;
      bottomZoneEnd = height;
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    int motionEventAction = event.getActionMasked();
    if (active) {
      // Only ACTION_MOVE extends the selection; UP, CANCEL and POINTER_UP end it, and any other
      // action is ignored.
      if (motionEventAction != MotionEvent.ACTION_MOVE) {
        if (motionEventAction != MotionEvent.ACTION_UP) {
          if (motionEventAction != MotionEvent.ACTION_CANCEL) {
            if (motionEventAction == MotionEvent.ACTION_POINTER_UP) {
              reset();
            }
            return;
          }
        }
        reset();
        return;
      }

      // While an edge scroll runs, the scroll task updates the selection instead, so one move is
      // not applied twice.
      if (!topEdgeScrolling && !bottomEdgeScrolling) {
        updateSelection(recyclerView, event.getX(), event.getY());
      }
      int y = (int)event.getY();
      if(y >= 0 && y <= topZoneEnd){
        lastX = event.getX();
        lastY = event.getY();

        float range = (float)topZoneEnd - 0.0f;
        // Speed grows toward the edge: with a 147 px band, y 0 gives -16, and y 73 gives a ratio
        // of about 0.503 and a speed of -8 after truncation.
        float ratio = (range - ((float)y - 0.0f)) / range;
        scrollSpeed = (int)(16.0F * ratio * -1.0f);

        if (!topEdgeScrolling) {
          topEdgeScrolling = true;
          startAutoScroll();
        }
        return;
      }

      // Above the view the speed stays at the maximum upward value of -16.
      if (autoScrollAbove && y < 0) {
        lastX = event.getX();
        lastY = event.getY();
        scrollSpeed = -16;
        if (!topEdgeScrolling) {
          topEdgeScrolling = true;
          startAutoScroll();
        }
        return;
      }

      if(y >= bottomZoneStart && y <= bottomZoneEnd){
        lastX = event.getX();
        lastY = event.getY();

        float range = (float)bottomZoneEnd - (float)bottomZoneStart;
        // Example: with a band from 853 to 1000, y 926 gives a ratio of 73/147, about 0.497, and a
        // speed of 7.
        float ratio = ((float)y - (float)bottomZoneStart) / range;
        scrollSpeed = (int)(16.0F * ratio);

        if (!bottomEdgeScrolling) {
          bottomEdgeScrolling = true;
          startAutoScroll();
        }
        return;
      }

      if (autoScrollBelow && y > bottomZoneEnd) {
        lastX = event.getX();
        lastY = event.getY();
        scrollSpeed = 16;
        if (!topEdgeScrolling) {
          topEdgeScrolling = true;
          startAutoScroll();
        }
        return;
      }

      // Outside both bands edge scrolling stops and the stored point is cleared, so the scroll
      // task no longer moves the selection.
      bottomEdgeScrolling = false;
      topEdgeScrolling = false;
      lastX = Float.MIN_VALUE;
      lastY = Float.MIN_VALUE;
      ScrollerHolder holder = scroller;
      if (holder != null && !holder.overScroller.isFinished()) {
        this.recyclerView.removeCallbacks(scrollTask);
        scroller.overScroller.abortAnimation();
      }
    }
  }

  @Override
  public final void onRequestDisallowInterceptTouchEvent(boolean value){}

  /**
   * Starts a drag at position and reports it as the drag start; the range bounds begin as that
   * single position.
   */
  public final void startSelection(int position) {
    active = true;
    startPos = position;
    endPos = position;
    selectedMax = position;
    selectedMin = position;
    DragSelectListener listener = selectionListener;
    if (listener != null) {
      listener.onDragStart(position);
    }

  }

  /**
   * Does nothing until recyclerView has been set by an intercepted event. The OverScroller is
   * created once, lazily, and a new scroll starts only after the previous one has finished, so
   * repeated calls leave a running scroll untouched.
   */
  public final void startAutoScroll() {
    Context context;
    ScrollerHolder scrollHolder;
    if (recyclerView == null) {

    } else {
      context = recyclerView.getContext();
      if(scroller == null){
        LinearInterpolator interpolator = new LinearInterpolator();
        scrollHolder = new ScrollerHolder();

        scrollHolder.overScroller = new OverScroller(context, interpolator);
        scroller = scrollHolder;

      }

      if (scroller.overScroller.isFinished()) {
        recyclerView.removeCallbacks(scrollTask);

        scrollHolder = scroller;
        int y = scrollHolder.overScroller.getCurrY();
        // The 5000 px over 100000 ms is never applied to the list; it only keeps
        // computeScrollOffset returning true so the task keeps reposting itself, while the actual
        // movement comes from scrollSpeed.
        scrollHolder.overScroller.startScroll(0, y, 0, 5000, 100000);

        ViewCompat.postOnAnimation(recyclerView, scrollTask);

      }
    }

  }

  /**
   * Maps the point to an adapter position and, when it differs from endPos, reports the change
   * against the previous range; points over no child or over an unbound position are ignored.
   */
  public final void updateSelection(RecyclerView recyclerView, float lastX, float lastY) {
    View child = recyclerView.findChildViewUnder(lastX, lastY);
    if(child == null){

    } else {
      int position = recyclerView.getChildAdapterPosition(child);
      if(position == -1){

      } else if(endPos == position) {

      } else {
        endPos = position;
        if(selectionListener == null){

        } else if(startPos == -1){

        } else if(position == -1){

        } else {
          // The range runs from the anchor startPos to the new position in either direction; e.g.
          // anchor 5 with the finger at 2 gives 2..5.
          int min = Math.min(startPos, position);
          int max = Math.max(startPos, endPos);

          // Report only the positions that entered or left the range since the last update
          if(selectedMin != -1 && selectedMax != -1){
            // Example: a previous range of 2..5 and a new range of 4..5 reports 2..3 as
            // deselected; a new range of 0..5 instead reports 0..1 as selected.
            if(min > selectedMin){
              selectionListener.onRangeSelectionChanged(selectedMin, min - 1, false);
            } else if(min < selectedMin){
              selectionListener.onRangeSelectionChanged(min, selectedMin - 1, true);
            }

            if (max > selectedMax) {
              selectionListener.onRangeSelectionChanged(selectedMax + 1, max, true);
            } else if (max < selectedMax) {
              selectionListener.onRangeSelectionChanged(max + 1, selectedMax, false);
            }

          } else if(max - min == 1){
            selectionListener.onRangeSelectionChanged(min, min, true);
          } else {
            selectionListener.onRangeSelectionChanged(min, max, true);
          }

          // Stored so the next update reports only the difference.
          selectedMin = min;
          selectedMax = max;
        }

      }
    }

  }

  /**
   * Callback that receives the start and end positions of a drag.
   */
  public interface SelectionListener {
    void onStart(int position);

    void onEnd(int position);
  }

  /**
   * Runs once per animation frame during an auto-scroll and reposts itself until the OverScroller
   * finishes or is aborted by reset or by the finger leaving the edge bands.
   */
  private final class ScrollTask implements Runnable {
    @Override
    public final void run() {
      AutoScrollSelector owner = AutoScrollSelector.this;
      ScrollerHolder timer = owner.scroller;

      if(timer == null){

      } else if(timer.overScroller.computeScrollOffset()){
        int speed = scrollSpeed;
        int step = 0;

        // Scroll at most 16px per frame in either direction
        if(speed > 0){
          // Example: a speed of 40 becomes 16 and -3 stays -3; a speed of 0 scrolls nothing that
          // frame.
          step = Math.min(speed, 16);
        } else {
          step = Math.max(speed, -16);
        }

        recyclerView.scrollBy(0, step);
        // The selection follows the stored point only when one was recorded, so items scrolling
        // under a stationary finger are still added.
        if(lastX == Float.MIN_VALUE){

        } else if(lastY == Float.MIN_VALUE){

        } else {
          updateSelection(recyclerView, lastX, lastY);
        }

        View view = recyclerView;
        ViewCompat.postOnAnimation(view, scrollTask);
      }
    }
  }
}
