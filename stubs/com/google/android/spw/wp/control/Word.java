package com.google.android.spw.wp.control;

import android.content.Context;
import android.view.View;

import com.google.android.spw.system.j_2;

/**
 * Stand-in for the office engine's Word document view (the engine is not in the tree): its control {@code o}, as
 * app/callback/DelayedRunnable 2 calls it, and its view mode, which app/callback/DeferredActionRunnable 4 reads
 * before scrolling it back to its left edge; nothing here makes one.
 */
public class Word extends View {
    public static int MODE;

    public j_2 o;

    public Word(Context context) {
        super(context);
    }

    /** The control, as app/dispatch/DispatchTask 4 names it. */
    public j_2 getControl() {
        return o;
    }

    /** Scrolls to a range of the document (app/dispatch/DispatchTask 4): without the engine, nothing is laid out. */
    public void scrollTo(Object range) {}
}
