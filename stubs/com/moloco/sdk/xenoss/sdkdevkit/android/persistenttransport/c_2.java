// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport;

public class c_2 {
    public final e_2 a;
    public c_2(e_2 a) { this.a = a; }
}
