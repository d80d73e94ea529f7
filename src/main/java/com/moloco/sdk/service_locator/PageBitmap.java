/*
 * Holds five lazily built shared values, with typed getters for the time provider and an internal
 * service, plus a factory for renderer contexts.
 */
package com.moloco.sdk.service_locator;

import app.helpers.HelperSupplier;
import app.loaders.LoaderProvider;
import app.util.SearchCallbackLambda;
import app.values.CallbackLambda;
import app.values.ValueFactory;

import com.moloco.sdk.internal.InternalService;
import com.moloco.sdk.internal.android_context.AndroidContextHolder;
import com.moloco.sdk.internal.services.TimeProviderService;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.RendererContext;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class PageBitmap {
    @NotNull
    public static final Lazy callbackLazy = LazyKt.lazy(new CallbackLambda(2));
    /**
     * valueLazy and thirdLazy have no getters; DecorViewCallback casts them to ProtoService and
     * SessionService.
     */
    @NotNull
    public static final Lazy valueLazy = LazyKt.lazy(new ValueFactory(1));
    @NotNull
    public static final Lazy thirdLazy = LazyKt.lazy(new HelperSupplier(2));
    @NotNull
    public static final Lazy fourthLazy = LazyKt.lazy(new LoaderProvider(1));
    @NotNull
    public static final Lazy searchLazy = LazyKt.lazy(new SearchCallbackLambda(2));

    @NotNull
    public static final RendererContext createAndroidContext() {
        // Unlike the getters, this makes a new RendererContext on every call, wrapping the context
        // from AndroidContextHolder.
        return new RendererContext(AndroidContextHolder.getContext(null));
    }

    @NotNull
    public static final TimeProviderService getTimeProvider() {
        // Every ErrorReportingApi built in this package takes its time provider from here, so they
        // all share one instance.
        return (TimeProviderService) callbackLazy.getValue();
    }

    @NotNull
    public static final InternalService getFourthService() {
        return (InternalService) fourthLazy.getValue();
    }
}
