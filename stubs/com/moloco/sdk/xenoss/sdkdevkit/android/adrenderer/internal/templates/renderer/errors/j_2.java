// Stand-in for the Moloco SDK, written from this program's calls: the renderer's error kinds; no ad renders.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors;

public class j_2 {
    public static final class a_2 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final a_2 f = new a_2(); }
    public static final class b_2 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final b_2 f = new b_2(); }
    public static final class c_2 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final c_2 f = new c_2(); }
    public static final class d_2 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final d_2 f = new d_2(); }
    public static final class e_2 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final e_2 f = new e_2(); }
    public static final class f_2 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final f_2 f = new f_2(); }
    public static final class g_2 implements com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.g_2 { public static final g_2 f = new g_2(); }
}
