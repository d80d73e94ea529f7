// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear;

public class h_2 {
    public final Cell A = new Cell();
    public static final class Cell { public void g(Object a, Object b) {} }
}
