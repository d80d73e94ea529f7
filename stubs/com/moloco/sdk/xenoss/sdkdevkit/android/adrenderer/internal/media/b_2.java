// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

public class b_2 {
    public final f_2 a;
    public b_2(f_2 a) { this.a = a; }
}
