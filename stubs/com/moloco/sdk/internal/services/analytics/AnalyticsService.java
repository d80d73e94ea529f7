// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.services.analytics;

public class AnalyticsService {
    public AnalyticsService(com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport a, com.moloco.sdk.internal.services.events.EventService b, com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreService c) {}
}
