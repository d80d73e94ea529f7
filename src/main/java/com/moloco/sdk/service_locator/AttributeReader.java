/*
 * A no-argument factory whose kind, fixed at construction, picks which object invoke returns.
 * ConvertProcessDialog wraps kind 0 in a lazy holder.
 */
package com.moloco.sdk.service_locator;

import com.inmobi.media.P6_2;
import com.inmobi.media.Y5_2;
import com.moloco.sdk.internal.error.ErrorReporterImpl;
import com.moloco.sdk.internal.error.api.ErrorReportingApi;
import com.moloco.sdk.internal.services.config.ConfigService;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpClient;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportLocator;

import kotlin.jvm.functions.Function0;

public final class AttributeReader implements Function0 {
    public final int kind;

    public AttributeReader(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 builds an ErrorReporterImpl from the lazily held ConfigService and an
                // ErrorReportingApi that uses the shared time provider and persistent HTTP client.
                return new ErrorReporterImpl((ConfigService) Layout2.lazyValue.getValue(), new ErrorReportingApi(PageBitmap.getTimeProvider(), (PersistentHttpClient) PersistentTransportLocator.httpClientLazy.getValue()));
            case 1:
                return P6_2.c();
            case 2:
                return Y5_2.b();
            // Any kind other than 0, 1 or 2 comes here.
            default:
                return com.inmobi.media.e_2.a();
        }
    }
}
