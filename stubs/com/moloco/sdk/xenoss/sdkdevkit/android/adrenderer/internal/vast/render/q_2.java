// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render;

public class q_2 {
    public final boolean a;
    public q_2(boolean a) { this.a = a; }
}
