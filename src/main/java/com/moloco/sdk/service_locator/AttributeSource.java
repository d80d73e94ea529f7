/*
 * Holds one value that CellOverlay kind 0, a crash reporting service, creates on first access.
 */
package com.moloco.sdk.service_locator;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class AttributeSource {
    @NotNull
    public static final Lazy lazyValue = LazyKt.lazy(new CellOverlay(0));
}
