/*
 * Holds seven lazily created services for the locator. Only the first two have typed getters;
 * DecorViewCallback reads the first, second and fourth when it assembles an EventService.
 */
package com.moloco.sdk.service_locator;

import app.flow.FlowProvider;
import app.flow.FlowSupplier;
import app.listeners.ProviderLambda;
import app.resources.ResourceLoader;
import app.resources.ResourceProvider;
import app.resources.ResourceSupplier;
import app.shared.SharedProvider;

import com.moloco.sdk.internal.services.ClientService;
import com.moloco.sdk.internal.services.NetworkService;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class CoreServices {
    @NotNull
    public static final Lazy firstLazy = LazyKt.lazy(new ProviderLambda(2));
    @NotNull
    public static final Lazy secondLazy = LazyKt.lazy(new FlowProvider(2));
    @NotNull
    public static final Lazy thirdLazy = LazyKt.lazy(new FlowSupplier(2));
    /**
     * fourthLazy has no getter, so callers cast it themselves, as DecorViewCallback does to
     * InfoService.
     */
    @NotNull
    public static final Lazy fourthLazy = LazyKt.lazy(new SharedProvider(4));
    @NotNull
    public static final Lazy fifthLazy = LazyKt.lazy(new ResourceLoader(3));
    @NotNull
    public static final Lazy sixthLazy = LazyKt.lazy(new ResourceProvider(4));
    @NotNull
    public static final Lazy seventhLazy = LazyKt.lazy(new ResourceSupplier(6));

    @NotNull
    public static final ClientService getFirstService() {
        // After the first call, every call returns the instance the lazy holder created then.
        return (ClientService) firstLazy.getValue();
    }

    @NotNull
    public static final NetworkService getSecondService() {
        return (NetworkService) secondLazy.getValue();
    }
}
