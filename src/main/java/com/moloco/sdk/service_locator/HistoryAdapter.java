/*
 * Lazily holds a media configuration and a media service. Each is created on the first getter call
 * and shared after that.
 */
package com.moloco.sdk.service_locator;

import app.home.HomeProvider;
import app.ui.handlers.HandlerProvider;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfig;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaService;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class HistoryAdapter {
    @NotNull
    public static final Lazy mediaConfigLazy = LazyKt.lazy(new HomeProvider(5));
    @NotNull
    public static final Lazy mediaServiceLazy = LazyKt.lazy(new HandlerProvider(3));

    @NotNull
    public static final MediaService getMediaService() {
        // The cast requires HandlerProvider kind 3 to yield a MediaService.
        return (MediaService) mediaServiceLazy.getValue();
    }

    @NotNull
    public static final MediaConfig getMediaConfig() {
        return (MediaConfig) mediaConfigLazy.getValue();
    }
}
