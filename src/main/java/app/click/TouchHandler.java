/*
 * Touch listener with two behaviors chosen by kind. Kind 0 forwards every event to a
 * GestureDetector and returns its result. Any other kind treats the target as an
 * AppCompatEditText: it keeps the parent from intercepting the gesture, makes the field
 * unfocusable during moves and makes it focusable again on release.
 */
package app.click;


import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;

public final  class TouchHandler implements View.OnTouchListener {
    public final int kind;
    public final Object target;
    public TouchHandler(int kind,Object ob) {
        this.kind=kind;
        target=ob;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind){
            case 0:
                 GestureDetector gestureDetector = (GestureDetector)target;

                 // The detector's result becomes the listener's result, so events the detector
                 // does not consume continue to the view.
                 return gestureDetector.onTouchEvent(motionEvent);
            default:
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        // Stops the parent from intercepting the rest of this gesture; the request
                        // is withdrawn again on ACTION_UP.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                // Masking with ACTION_MASK drops the pointer index bits, so multi-touch variants
                // compare as their base action.
                Integer action = motionEvent != null ? motionEvent.getAction() & MotionEvent.ACTION_MASK : null;
                AppCompatEditText editText = (AppCompatEditText)target;
                if (action != null && action == MotionEvent.ACTION_MOVE) {
                    if (editText != null) {
                        // During a drag the field is made unfocusable, so it cannot gain focus
                        // while the finger moves.
                        editText.setFocusable(false);
                    }
                } else if (action != null && action == MotionEvent.ACTION_UP) {
                    if (editText != null) {
                        editText.setFocusable(true);
                    }

                    if (editText != null) {
                        editText.setFocusableInTouchMode(true);
                    }

                    if (view != null) {
                        ViewParent parent = view.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }


                // Returning false means this listener never consumes the event, so the view still
                // processes it itself.
                return false;
        }

    }
}
