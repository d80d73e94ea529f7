package com.google.android.spw.wp.control;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the office engine's Word view (the engine is not in the tree and is not rebuilt; Word files are read
 * through POI here). Only the members the first-commit dispatchers call, under the engine's own short names; nothing
 * here makes one, so its pages are never laid out.
 */
public class PrintWord extends View {
    /** The engine's layout lock (app/callback/DeferredActionRunnable 3 reads it). */
    public static final Object LOCK = new Object();

    /** The view's pending-layout flag. */
    public boolean f0;

    /** A range waiting to be scrolled to after the layout (app/dispatch/DispatchTask 4); none without the engine. */
    public Object pendingRange;

    public PrintWord(Context context) {
        super(context);
    }

    /** Whether the view holds laid-out pages: never, without the engine. */
    public boolean m0() {
        return false;
    }

    public void T0(boolean relayout, boolean animate) {
    }

    public void a1(int pageMode, boolean animate) {
    }

    /** Lays the pages out again (app/callback/DeferredActionRunnable 3): no pages without the engine. */
    public void layoutPages(boolean relayout, boolean animate) {
    }

    /** A posted step of the view (app/dispatch/DispatchRunnable 4): without the engine's pages, none to take. */
    public static void s(PrintWord word) {
    }

    /** Marks the view's page as the one in focus (app/callback/ActionRunnable 20): no pages without the engine. */
    public void setFocusLocation(boolean focus) {
    }

    /** The view's text box (app/dispatch/PageDispatchRunnable 3 lays it out again once the keyboard went): none without the engine. */
    public ImeTextBox pageListView;

    public void refreshLayout() {
        requestLayout();
    }

    /** The engine's text box, laid out for the soft keyboard while {@link #imeAdjusting}. */
    public static class ImeTextBox extends View {
        public boolean imeAdjusting;

        public ImeTextBox(Context context) {
            super(context);
        }

        public void setImeAdjustingLayout(boolean adjusting) {
            imeAdjusting = adjusting;
            requestLayout();
        }
    }

    /** A right-to-left document being edited, which the engine can't save (app/dispatch/ActivityRunnable 6); none here. */
    public Object M0;

    /** The view's save step (app/dispatch/ActivityRunnable 6 reads its view). */
    public static class h {
        public final PrintWord this$0;

        public h(PrintWord word) {
            this$0 = word;
        }
    }
}
