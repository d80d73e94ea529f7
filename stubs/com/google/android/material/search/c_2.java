// Stand-in for a Material search view internal under its short name: the listener of e_2's slide in
// (app/ui/handlers/DispatchTask 6); the view is in place once the slide ends, so it has nothing more to do.
package com.google.android.material.search;

import android.animation.AnimatorListenerAdapter;

public class c_2 extends AnimatorListenerAdapter {
    public c_2(e_2 helper) {
    }
}
