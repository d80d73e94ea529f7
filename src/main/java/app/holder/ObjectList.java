/*
 * Holds one mutable list of untyped objects that starts empty and is never null.
 */
package app.holder;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ObjectList {

    @NotNull
    public final ArrayList<Object> items = new ArrayList<>();
}
