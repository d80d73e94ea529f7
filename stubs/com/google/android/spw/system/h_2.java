// Stand-in for the office engine's document view (the engine is not in the tree), written from app/ui/handlers/ViewDelegate's overrides.
package com.google.android.spw.system;

/** A document's control; a() tells whether it is ready. */
public interface h_2 {
    boolean a();
}
