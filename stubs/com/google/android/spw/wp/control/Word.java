package com.google.android.spw.wp.control;

import com.google.android.spw.system.j_2;

/**
 * Stand-in for the office engine's Word document (the engine is not in the tree): its control {@code o}, as
 * app/callback/DelayedRunnable 2 calls it; nothing here makes one.
 */
public class Word {
    public j_2 o;

    /** The control, as app/dispatch/DispatchTask 4 names it. */
    public j_2 getControl() {
        return o;
    }

    /** Scrolls to a range of the document (app/dispatch/DispatchTask 4): without the engine, nothing is laid out. */
    public void scrollTo(Object range) {}
}
