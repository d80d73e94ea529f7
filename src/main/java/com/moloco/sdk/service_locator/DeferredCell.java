/*
 * A kind-selected factory behind several lazy holders. Kind 0 builds an AnalyticsService, kind 1 a
 * UserTracker, kind 2 fires the static ad activity callback, kinds 3 and 4 return the results of
 * static calls, and any other kind a Handler bound to the main looper.
 */
package com.moloco.sdk.service_locator;

import elvibex.office.viewer.filereader.pages.FileListActivity;

import android.os.Handler;
import android.os.Looper;

import app.lambdas.Callback;

import com.inmobi.media.Ol;
import com.inmobi.media.Y5_2;
import com.moloco.sdk.internal.services.TrackingService;
import com.moloco.sdk.internal.services.analytics.AnalyticsService;
import com.moloco.sdk.internal.services.usertracker.UserTracker;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticAdActivity;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredCell implements Function0 {
    public final int kind;

    public DeferredCell(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Building an AnalyticsService reads the persistent transport and core service and
                // makes a new EventService, so the first use creates any of them not yet built.
                return new AnalyticsService(ClickBinder.getFourthService(), DecorViewCallback.createEventsService(), (CoreService) DecorViewCallback.thirdLazy.getValue());
            case 1:
                return new UserTracker((TrackingService) TextWatcherAdapter.serviceLazy.getValue());
            case 2:
                Callback callback = StaticAdActivity.callback;
                // The callback is a static field and may be unset; when it is null nothing runs,
                // and both paths return Unit.
                if (callback != null) {
                    callback.invoke();
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            case 3:
                return Ol.k();
            case 4:
                return Y5_2.a();
            // Kind 5 and any kind outside 0 to 4 come here.
            default:
                // Reads the companion so its class is initialized
                FileListActivity.Companion companion = FileListActivity.Companion;
                return new Handler(Looper.getMainLooper());
        }
    }
}
