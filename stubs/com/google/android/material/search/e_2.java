// Stand-in for a Material search view internal under its short name (not a public Material class), written from
// this program's calls (app/dispatch/PageDispatchRunnable 5, a posted step; app/ui/handlers/DispatchTask 6, the slide in);
// nothing here makes one.
package com.google.android.material.search;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class e_2 {
    /** The view that slides. */
    public View c;

    /** Its slide in ([show]) or out, not started. */
    public AnimatorSet g(boolean show) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(c, View.TRANSLATION_Y, show ? 0f : c.getHeight()));
        return set;
    }

    /** The posted step: nothing to do without the search view it belongs to. */
    public void l() {
    }
}
