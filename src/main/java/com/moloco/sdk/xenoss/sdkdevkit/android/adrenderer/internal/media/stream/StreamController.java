/*
 * Keeps a mutable current state and exposes it as a Flow built by callbackFlow around
 * StreamStateFlow. setState replaces the state and notifies an optional onStateChange callback;
 * listener and handler start as null.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import app.ui.handlers.ActionHandler;
import app.ui.handlers.PreferenceKeys;

import kotlinx.coroutines.flow.FlowKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlinx.coroutines.flow.Flow;

public final class StreamController implements MediaStream {

    @Nullable
    public ActionHandler onStateChange;

    @NotNull
    public Layout2 state;

    @NotNull
    public final Flow flow;

    @Nullable
    public PreferenceKeys listener;

    @Nullable
    public DeferredCell handler;

    public StreamController(@NotNull Layout2.AttributeReader initialState) {
        this.state = initialState;
        // callbackFlow is cold, so the StreamStateFlow block runs once per collector, not here at
        // construction.
        this.flow = FlowKt.callbackFlow(new StreamStateFlow(this, null));
    }

    /**
     * The state is assigned before the callback runs, so a callback that reads state sees the new
     * value. With no callback set, the update is silent.
     */
    public final void setState(@NotNull Layout2.DeferredCell newState) {
        this.state = newState;
        ActionHandler currentOnStateChange = this.onStateChange;
        if (currentOnStateChange != null) {
            currentOnStateChange.invoke(newState);
        }
    }
}
