/*
 * Lazily holds three values and assembles a new EventService from them and from shared services
 * kept in CoreServices, ClickBinder and PageBitmap.
 */
package com.moloco.sdk.service_locator;

import app.lambdas.LazyProvider;
import app.lambdas.LazySupplier;

import com.moloco.sdk.internal.services.AppService;
import com.moloco.sdk.internal.services.InfoService;
import com.moloco.sdk.internal.services.SessionService;
import com.moloco.sdk.internal.services.events.EventService;
import com.moloco.sdk.internal.services.proto.ProtoService;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreService;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class DecorViewCallback {
    @NotNull
    public static final Lazy firstLazy = LazyKt.lazy(new DeferredCell(1));
    @NotNull
    public static final Lazy secondLazy = LazyKt.lazy(new LazySupplier(3));
    @NotNull
    public static final Lazy thirdLazy = LazyKt.lazy(new LazyProvider(2));

    @NotNull
    public static final EventService createEventsService() {
        // The result is not cached: each call builds a new EventService over the shared lazy
        // dependencies, and the first call may trigger the creation of any of them.
        return new EventService(CoreServices.getFirstService(), (AppService) ClickBinder.factoryLazy.getValue(), CoreServices.getSecondService(), (InfoService) CoreServices.fourthLazy.getValue(), (com.moloco.sdk.internal.services.usertracker.AttributeReader) secondLazy.getValue(), (SessionService) PageBitmap.thirdLazy.getValue(), (ProtoService) PageBitmap.valueLazy.getValue(), (CoreService) thirdLazy.getValue());
    }
}
