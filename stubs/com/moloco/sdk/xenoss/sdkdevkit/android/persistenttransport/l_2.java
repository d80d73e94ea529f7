// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport;

public class l_2 {
    public static final kotlin.Lazy<k_2> a = kotlin.LazyKt.lazy(k_2::new);
}
