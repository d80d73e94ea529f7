/*
 * Holds five services lazily. Each factory runs at most once, on first access, and typed getters
 * expose the third and fourth.
 */
package com.moloco.sdk.service_locator;

import app.lambdas.LazyProvider;
import app.lambdas.LazySupplier;

import com.moloco.sdk.acm.http.HttpProvider;
import com.moloco.sdk.internal.error.ErrorReporter;
import com.moloco.sdk.internal.services.RuntimeService;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class ConvertProcessDialog {
    @NotNull
    public static final Lazy firstLazy = LazyKt.lazy(new DeferredCell(0));
    @NotNull
    public static final Lazy secondLazy = LazyKt.lazy(new LazySupplier(2));
    @NotNull
    public static final Lazy thirdLazy = LazyKt.lazy(new LazyProvider(1));
    /**
     * AttributeReader kind 0 makes an ErrorReporterImpl, which getFourthService returns as an
     * ErrorReporter.
     */
    @NotNull
    public static final Lazy fourthLazy = LazyKt.lazy(new AttributeReader(0));
    @NotNull
    public static final Lazy fifthLazy = LazyKt.lazy(new HttpProvider(2));

    @NotNull
    public static final RuntimeService getThirdService() {
        return (RuntimeService) thirdLazy.getValue();
    }

    @NotNull
    public static final ErrorReporter getFourthService() {
        return (ErrorReporter) fourthLazy.getValue();
    }
}
