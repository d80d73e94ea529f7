/*
 * Holds the tracking service lazily; DeferredCell kind 1 reads it to build a UserTracker.
 */
package com.moloco.sdk.service_locator;

import app.tracking.TrackingProvider;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class TextWatcherAdapter {
    @NotNull
    public static final Lazy serviceLazy = LazyKt.lazy(new TrackingProvider(3));
}
