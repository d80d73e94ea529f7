// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.services.events;

public class EventService {
    public EventService(com.moloco.sdk.internal.services.ClientService a, com.moloco.sdk.internal.services.AppService b, com.moloco.sdk.internal.services.NetworkService c, com.moloco.sdk.internal.services.InfoService d, Object e, com.moloco.sdk.internal.services.SessionService f, com.moloco.sdk.internal.services.proto.ProtoService g, com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreService h) {}
}
