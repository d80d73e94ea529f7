/*
 * A plain holder for an optional SheetHolder and an int mode, which start as null and 0.
 */
package app.editlog;

import app.sheet.SheetHolder;

import org.jetbrains.annotations.Nullable;

public final class PendingState {
    @Nullable
    public SheetHolder listener;
    public int mode;
}
