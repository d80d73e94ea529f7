// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers;

public class e_2 {
    public final java.util.List<Handler> a = new java.util.ArrayList<>();
    public interface Handler {
        java.util.List<String> a();
    }
}
