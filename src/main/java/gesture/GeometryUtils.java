package gesture;

import android.view.MotionEvent;
import android.view.View;

/** A touch listener told when a touch starts and ends (app/callback/ScrollTouchHelper on the scroll handle). */
public abstract class GeometryUtils implements View.OnTouchListener {
    public abstract void onTouchDown();

    public abstract void onTouchUp();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) onTouchDown();
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) onTouchUp();
        return true;
    }
}
