// Stand-in for a Material search view internal under its short name (not a public Material class), written from
// this program's one call (app/dispatch/PageDispatchRunnable 5, a posted step); nothing here makes one.
package com.google.android.material.search;

public class e_2 {
    /** The posted step: nothing to do without the search view it belongs to. */
    public void l() {
    }
}
