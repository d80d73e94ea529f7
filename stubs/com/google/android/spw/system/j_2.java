// Stand-in for the office engine's document control (a renamed engine class): the engine is not here, so a
// search on it finds nothing. Called members only.
package com.google.android.spw.system;

public class j_2 {
    /** The document's view (app/dispatch/DispatchTask 4 reads it); nothing here sets it. */
    public com.google.android.spw.wp.control.PrintWord view;

    /** Clears the search marks of the document: there are none here. */
    public void a() {}

    /** Runs an engine action on the document (app/callback/DelayedRunnable 2): without the engine, none runs. */
    public void d(int action, Object arg) {}
}
