// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
// The program's own comparator stands under this name too: kind 1 orders the PDF editor's queued tasks.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear;

import app.editor.PrioritizedTask;

public class k_2 implements java.util.Comparator<Object> {
    public final int kind;
    public k_2(int kind) { this.kind = kind; }

    /** Kind 1: the editor's tasks, the higher priority first, then the older first. */
    @Override public int compare(Object a, Object b) {
        if (kind == 1) {
            PrioritizedTask first = (PrioritizedTask) a, second = (PrioritizedTask) b;
            int byPriority = Integer.compare(second.getPriority(), first.getPriority());
            return byPriority != 0 ? byPriority : Long.compare(first.getTimestamp(), second.getTimestamp());
        }
        return 0;
    }
}
