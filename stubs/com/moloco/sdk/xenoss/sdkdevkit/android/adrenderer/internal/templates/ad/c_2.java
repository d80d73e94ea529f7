// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad;

public class c_2 {
    public kotlinx.coroutines.flow.Flow<Object> h;
    public final Source e = new Source();
    public kotlinx.coroutines.CoroutineScope c;
    public static final class Source { public kotlinx.coroutines.flow.Flow<Object> g; }
}
