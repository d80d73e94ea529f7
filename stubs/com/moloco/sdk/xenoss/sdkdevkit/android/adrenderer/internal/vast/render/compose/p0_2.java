// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose;

public class p0_2 {
    public final Object a;
    public final int kind;
    public p0_2(Object a, int kind) { this.a = a; this.kind = kind; }
}
