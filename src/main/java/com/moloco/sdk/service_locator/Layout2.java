/*
 * Holds one lazy value, made by InitLambda kind 2 on first read; the service_locator
 * AttributeReader casts it to ConfigService.
 */
package com.moloco.sdk.service_locator;

import app.listeners.InitLambda;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class Layout2 {
    @NotNull
    public static final Lazy lazyValue = LazyKt.lazy(new InitLambda(2));
}
