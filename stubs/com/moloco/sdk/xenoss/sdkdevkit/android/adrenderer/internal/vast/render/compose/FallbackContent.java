// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose;

public class FallbackContent {
    /** Draws nothing: no ad content without the SDK. */
    public static void render(Object content, Object a, Object b, Object modifier, Object composer, int changed) {}
}
