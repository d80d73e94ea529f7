// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer;

public class y_2 {
    public void a(boolean a) {}
    public void a() {}
    public void a(Object a) {}
    public void b() {}
}
