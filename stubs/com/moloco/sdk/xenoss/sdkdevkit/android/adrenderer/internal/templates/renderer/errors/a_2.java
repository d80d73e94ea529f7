// Stand-in for the Moloco SDK, written from this program's calls: the renderer's error kinds; no ad renders.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors;

public class a_2 {
    public static final class a_3 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final a_3 e = new a_3(); }
}
