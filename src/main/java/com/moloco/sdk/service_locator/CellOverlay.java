/*
 * A no-argument factory that switches on kind and returns one of several objects: a crash
 * reporting service, Unit, the results of static calls, or a Handler bound to the main looper.
 * Kind 0 wires a CrashReportHandler from one default filter, an error reporting API and the
 * metrics recorder. AttributeSource runs kind 0 once, on its first read.
 */
package com.moloco.sdk.service_locator;

import elvibex.office.viewer.filereader.convert.ConvertConstants;
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity;

import android.os.Handler;
import android.os.Looper;

import com.inmobi.media.P6_2;
import com.inmobi.media.Sq;
import com.inmobi.media.X3_2;
import com.moloco.sdk.acm.recorder.MetricsRecorders;
import com.moloco.sdk.internal.error.api.ErrorReportingApi;
import com.moloco.sdk.internal.error.crash.CrashReportHandler;
import com.moloco.sdk.internal.error.crash.CrashReportingService;
import com.moloco.sdk.internal.error.crash.filters.DefaultCrashFilter;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpClient;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportLocator;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class CellOverlay implements Function0 {
    public final int kind;

    public CellOverlay(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The crash filter list holds exactly one entry, a DefaultCrashFilter.
                List list = CollectionsKt.listOf(new DefaultCrashFilter());
                // This API gets the same time provider and persistent HTTP client as every other
                // ErrorReportingApi built in this package.
                ErrorReportingApi errorReportingApi = new ErrorReportingApi(PageBitmap.getTimeProvider(), (PersistentHttpClient) PersistentTransportLocator.httpClientLazy.getValue());
                MetricsRecorders.Companion.getClass();
                return new CrashReportingService(new CrashReportHandler(list, errorReportingApi, MetricsRecorders.Companion.getRecorder()));
            case 1:
                // Kind 1 does no work and returns Unit.
                return Unit.INSTANCE;
            case 2:
                return P6_2.d();
            case 3:
                return Sq.a();
            case 4:
                return X3_2.b();
            case 5:
                // Reads the companion so its class is initialized
                PDFOrganizeActivity.Companion companion = PDFOrganizeActivity.Companion;
                return Unit.INSTANCE;
            // Kind 6 and any other kind outside 0 to 5 come here; the label read has no effect on
            // the result, a Handler that posts to the main thread.
            default:
                String label = ConvertConstants.LABEL;
                return new Handler(Looper.getMainLooper());
        }
    }
}
