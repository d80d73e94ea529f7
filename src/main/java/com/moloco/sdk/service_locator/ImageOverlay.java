/*
 * A singleton holding three lazily built values and a volatile InitState slot that starts null.
 */
package com.moloco.sdk.service_locator;

import app.factory.SupplierFactory;
import app.widgets.WidgetProvider;
import app.widgets.WidgetSupplier;

import com.moloco.sdk.internal.InitState;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageOverlay {
    @NotNull
    public static final ImageOverlay INSTANCE;
    @NotNull
    public static final Lazy firstLazy;
    @NotNull
    public static final Lazy secondLazy;
    @NotNull
    public static final Lazy thirdLazy;
    /**
     * Volatile, so a value one thread writes is visible to readers on other threads; it stays null
     * until some code assigns it.
     */
    @Nullable
    public static volatile InitState cachedValue;

    static {
        ImageOverlay instance = new ImageOverlay();
        INSTANCE = instance;
        // Only the holders are set up here; their factories run on the first getValue, not during
        // class initialization.
        thirdLazy = LazyKt.lazy(new SupplierFactory(6));
        secondLazy = LazyKt.lazy(new WidgetProvider(5));
        firstLazy = LazyKt.lazy(new WidgetSupplier(3));
    }
}
