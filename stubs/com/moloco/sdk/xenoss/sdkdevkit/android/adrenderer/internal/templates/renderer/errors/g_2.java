// Stand-in for the Moloco SDK, written from this program's calls: a kind of renderer error, keyed by its class name.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors;

public interface g_2 {
    default String a() {
        return getClass().getName();
    }
}
