package sheet;

import android.app.Activity;

/** Stand-in for the office engine's control of a spreadsheet (app/dispatch/ActivityRunnable 18): its frame and its events; a() is whether it is ready. */
public interface SheetControl extends com.google.android.spw.system.h_2 {
    Frame mainFrame();

    void actionEvent(int id, Object value);

    interface Frame {
        Activity getActivity();
    }
}
