// Stand-in for the office engine's document view (the engine is not in the tree), written from app/ui/handlers/ViewDelegate's overrides.
package com.google.android.spw.java.awt;

/** A rectangle of a document view. */
public final class Rectangle {}
