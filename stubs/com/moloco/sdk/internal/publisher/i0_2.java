// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.publisher;

public class i0_2 {
    public void a(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2 a) {}
    public void a() {}
}
