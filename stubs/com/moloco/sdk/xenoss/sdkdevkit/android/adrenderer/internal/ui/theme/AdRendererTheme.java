// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme;

public class AdRendererTheme {
    /** Draws nothing: no ad content without the SDK. */
    public static void apply(boolean dark, Object content, Object composer, int changed) {}
}
