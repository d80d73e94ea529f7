// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.service_locator;

public class m_2 {
    /** The persistent transport is absent: the plain one stands in. */
    public static com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.e_2 b() { return new com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.k_2(); }
}
