// Stand-in for the Moloco SDK, written from this program's calls: the renderer's error kinds; no ad renders.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors;

public class c_2 {
    public static final class a_2 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final a_2 f = new a_2(); }
    public static final class b_2 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final b_2 f = new b_2(); }
    public static final class c_3 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final c_3 f = new c_3(); }
}
