/*
 * Keeps four services in lazy holders. Each factory runs once, on the first getValue, and every
 * later read returns that same instance; typed getters cast the provider and transport values.
 */
package com.moloco.sdk.service_locator;

import app.callback.ProviderFunction;
import app.callback.ServiceFactoryFunction;
import app.services.ServiceProvider;
import app.transport.TransportProvider;

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class ClickBinder {
    @NotNull
    public static final Lazy providerLazy = LazyKt.lazy(new ProviderFunction(3));
    @NotNull
    public static final Lazy factoryLazy = LazyKt.lazy(new ServiceFactoryFunction(3));
    /**
     * childLazy holds the PersistentStore from ChildBox kind 0.
     */
    @NotNull
    public static final Lazy childLazy = LazyKt.lazy(new ChildBox(0));
    @NotNull
    public static final Lazy fourthLazy = LazyKt.lazy(new TransportProvider(2));

    @NotNull
    public static final ServiceProvider getProviderService() {
        // The value is cast to ServiceProvider, so the factory behind providerLazy must return
        // that type.
        return (ServiceProvider) providerLazy.getValue();
    }

    @NotNull
    public static final PersistentTransport getFourthService() {
        return (PersistentTransport) fourthLazy.getValue();
    }
}
