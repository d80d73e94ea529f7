// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear;

public class k_2 implements java.util.Comparator<Object> {
    public final int kind;
    public k_2(int kind) { this.kind = kind; }
    @Override public int compare(Object a, Object b) { return 0; }
}
