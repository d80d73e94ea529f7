// Stand-in for the Moloco SDK, written from this program's calls: the renderer's error kinds; no ad renders.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors;

public class i_2 {
    public static final class a_2 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final a_2 e = new a_2(); }
}
