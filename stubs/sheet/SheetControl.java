package sheet;

import android.app.Activity;

/** Stand-in for the office engine's control of a spreadsheet (app/dispatch/ActivityRunnable 18): its frame and its events. */
public interface SheetControl {
    Frame mainFrame();

    void actionEvent(int id, Object value);

    interface Frame {
        Activity getActivity();
    }
}
