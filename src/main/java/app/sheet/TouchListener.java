/*
 * Touch handler with two uses, selected by mode. Mode 0, on an ActionSheetDialog, stops the parent
 * from intercepting the gesture and makes the search input unfocusable while the finger moves;
 * focus and interception are restored on release. Any other mode, on a FontsManagerView, maps the
 * touch height over its RecyclerView to an entry of the view's index list. It highlights that
 * entry in the index adapter and passes its string to onIndexSelected.
 */
package app.sheet;

import elvibex.office.viewer.filereader.viewer.pdf.view.FontsManagerView;

import app.pdf.adapter.IndexAdapter;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.ranges.RangesKt;

public final class TouchListener implements View.OnTouchListener {
    public final int mode;

    public final KeyEvent.Callback target;

    /**
     * The target is cast when a touch arrives: to an ActionSheetDialog for mode 0, and to a
     * FontsManagerView otherwise.
     */
    public TouchListener(KeyEvent.Callback view, int i) {
        this.mode = i;
        this.target = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            default:
                int action = motionEvent.getAction();
                // DOWN and MOVE select an entry, UP is consumed with no change, and every other
                // action is left unhandled.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        return true;
                    }
                    if (action != MotionEvent.ACTION_MOVE) {
                        return false;
                    }
                }
                float y = motionEvent.getY();
                FontsManagerView fontsManagerView = (FontsManagerView) this.target;
                RecyclerView recyclerView = fontsManagerView.recyclerView;
                if (recyclerView != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                    if (linearLayoutManager != null) {

                        float height = recyclerView != null ? (float) recyclerView.getHeight() : 0.0F;
                        float paddingTop = recyclerView != null ? (float) recyclerView.getPaddingTop() : 0;
                        float paddingBottom = recyclerView != null ? (float) recyclerView.getPaddingBottom() : 0;

                        // Map the touch height to an entry of the index list
                        float contentHeight = height - paddingTop - paddingBottom;
                        ArrayList list = fontsManagerView.indexItems;
                        float itemHeight = contentHeight / (float) list.size();
                        // Example: a height of 520 with 10 px of padding on each side and 26
                        // entries gives items of about 19.2 px. A touch at y = 110 maps to (110 -
                        // 10) / 19.2 = 5.2, so entry 5 is chosen. Touches above or below the list
                        // clamp to 0 or to the last entry.
                        int index = RangesKt.coerceAtLeast(RangesKt.coerceAtMost((int) ((y - paddingTop) / itemHeight), list.size() - 1), 0);

                        // With an empty list, the raw index comes out as 0 and the clamp ends at
                        // 0. This check then skips the selection.
                        if (index < list.size()) {
                            // Entries are cast to String, so the index list must hold strings.
                            String str = (String) list.get(index);
                            IndexAdapter indexAdapter = fontsManagerView.indexAdapter;
                            if (indexAdapter != null) {
                                indexAdapter.setSelectedPosition(index);
                            }
                            View itemView = linearLayoutManager.findViewByPosition(index);
                            if (itemView != null) {
                                itemView.getTop();
                                itemView.getHeight();
                                if (recyclerView != null) {
                                    recyclerView.getY();
                                } else if (recyclerView != null) {
                                    recyclerView.getTop();
                                }
                            } else if (recyclerView != null) {
                                recyclerView.getY();
                            } else if (recyclerView != null) {
                                recyclerView.getTop();
                            }
                            fontsManagerView.onIndexSelected(str);
                        }
                    }
                }
                // The gesture is consumed even when no list or entry was found, so later MOVE
                // events keep arriving here.
                return true;
            case 0:
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        // This is sent for every event, before the action is checked, so a
                        // scrolling parent does not take over the gesture.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                Integer maskedAction = motionEvent != null ? motionEvent.getAction() & MotionEvent.ACTION_MASK : null;
                ActionSheetDialog dial = (ActionSheetDialog) this.target;
                // While the finger moves, the search input cannot take focus, so dragging across
                // it does not focus it.
                if (maskedAction != null && maskedAction == MotionEvent.ACTION_MOVE) {
                    View inS = dial.searchInput;
                    if (inS != null) {
                        inS.setFocusable(false);
                    }
                } else {
                    // Only ACTION_UP restores focusability and lets the parent intercept again;
                    // other endings leave both as they were set here.
                    if (maskedAction != null && maskedAction == MotionEvent.ACTION_UP) {
                        View inS = dial.searchInput;
                        if (inS != null) {
                            inS.setFocusable(true);
                        }
                        View inS2 = dial.searchInput;
                        if (inS2 != null) {
                            inS2.setFocusableInTouchMode(true);
                        }
                        if (view != null) {
                            ViewParent parent2 = view.getParent();
                            if (parent2 != null) {
                                parent2.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
                // Returning false lets the touched view still handle the event itself.
                return false;
        }
    }
}
