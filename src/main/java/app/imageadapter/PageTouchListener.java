/*
 * Turns a mainly horizontal drag on a page-selection row into a call to the adapter listener's
 * onPageLongClick. The touch start point is tracked on the holder, and an isSelecting flag is
 * shared on the adapter. Only the horizontal-drag branch returns true. Every other event returns
 * false, so clicks and scrolling still reach the other handlers.
 */
package app.imageadapter;

import android.view.MotionEvent;
import android.view.View;

public final class PageTouchListener implements View.OnTouchListener {
    public final PageSelectAdapter.PageSelectViewHolder $holder;
    public final PageSelectAdapter this$0;

    public PageTouchListener(PageSelectAdapter.PageSelectViewHolder pageSelectViewHolder, PageSelectAdapter pageSelectAdapter) {
        this.$holder = pageSelectViewHolder;
        this.this$0 = pageSelectAdapter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Integer positionInRange;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.$holder.downX = motionEvent.getX();
                this.$holder.downY = motionEvent.getY();
                // A new gesture clears the flag, so each touch sequence decides its direction
                // again.
                this.this$0.isSelecting = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a drag has been classified in this gesture, later moves are ignored until
                // the next down, up or cancel.
                if (this.this$0.isSelecting) {
                    return false;
                }
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // The threshold is 5 pixels on either axis. For example, a down at (100,200)
                // followed by a move to (108,202) gives dx 8 and dy 2. That is past the threshold
                // and horizontal, so the listener is notified. A move to (102,210) is vertical:
                // the flag is set but false is returned, which leaves scrolling to the list.
                if (Math.abs(y - this.$holder.downY) >= 5.0f || Math.abs(x - this.$holder.downX) >= 5.0f) {
                    this.this$0.isSelecting = true;
                    if (Math.abs(x - this.$holder.downX) > Math.abs(y - this.$holder.downY)) {
                        int adapterPosition = this.$holder.getAdapterPosition();
                        positionInRange = adapterPosition;
                        // The position is rejected if it is NO_POSITION (-1) or at or past the end
                        // of pages, so a detached or stale row triggers nothing.
                        if (adapterPosition < 0 || adapterPosition >= this.this$0.pages.size()) {
                            positionInRange = null;
                        }
                        if (positionInRange != null) {
                            int index = positionInRange.intValue();
                            this.this$0.listener.onPageLongClick(index);
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            default:
                // Up, cancel and any other action end the gesture and clear the flag.
                this.this$0.isSelecting = false;
                return false;
        }
    }
}
