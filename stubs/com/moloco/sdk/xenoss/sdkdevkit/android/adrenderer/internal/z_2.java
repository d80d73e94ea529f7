// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal;

public class z_2 {
    public interface ShowListener {
        void a(Object error);
    }
    public ShowListener adShowListener;
    public ShowListener getAdShowListener() { return adShowListener; }
}
