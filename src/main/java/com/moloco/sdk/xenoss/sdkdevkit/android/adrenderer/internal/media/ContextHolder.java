/*
 * Wraps one Android Context in a final, non-null field so it can be passed around as a single
 * value.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class ContextHolder {

    @NotNull
    public final Context context;

    public ContextHolder(@NotNull Context context) {
        this.context = context;
    }
}
