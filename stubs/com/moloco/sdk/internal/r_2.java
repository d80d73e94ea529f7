// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal;

public class r_2 {
    public final com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.e_2 a;
    public r_2(com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.e_2 a) { this.a = a; }
}
