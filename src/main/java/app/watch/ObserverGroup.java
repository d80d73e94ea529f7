/*
 * Holds a list of file observers, empty when created, together with the Logger that owns it;
 * Logger's constructor passes itself in as that owner.
 */
package app.watch;

import android.os.FileObserver;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import strings.StringLookup;

public final class ObserverGroup {

    @NotNull
    public final ArrayList<FileObserver> observers;

    @NotNull
    public final Logger owner;

    public ObserverGroup(@NotNull Logger owner) {
        StringLookup.join("", "");
        this.owner = owner;
        this.observers = new ArrayList<>();
    }
}
