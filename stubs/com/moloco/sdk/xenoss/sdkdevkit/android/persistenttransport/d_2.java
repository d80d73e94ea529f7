// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport;

public class d_2 {
    public static final kotlin.Lazy<c_2> a = kotlin.LazyKt.lazy(() -> new c_2(l_2.a.getValue()));
}
