package com.google.android.spw.system.beans.pagelist;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the office engine's page list (the engine is not in the tree and is not rebuilt): the members
 * app/callback/ActionRunnable 20 uses, under the engine's short names. Nothing here makes one.
 */
public class APageListView extends FrameLayout {
    /** The page view in front. */
    public View j;

    public APageListView(Context context) {
        super(context);
    }

    /** Lays the page list out again (app/ui/handlers/DispatchTask 24). */
    public void refreshList() {
        requestLayout();
    }

    /** The holder of the highlighted page, with its list. */
    public static class e {
        public final APageListView this$0;

        public e(APageListView list) {
            this$0 = list;
        }
    }
}
