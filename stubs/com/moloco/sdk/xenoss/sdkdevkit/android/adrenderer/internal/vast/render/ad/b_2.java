// Stand-in for the Moloco SDK, written from this program's calls: the ad renderer's events; no ad renders.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad;

public class b_2 {
    public static final b_2 a_2 = new b_2();
    public static final b_2 b_3 = new b_2();
    public static final b_2 c_2 = new b_2();
    public static final b_2 d_2 = new b_2();
    public static final b_2 e_2 = new b_2();
    public static final b_2 g_2 = new b_2();
    public static final b_2 h_2 = new b_2();
    public static final b_2 i_2 = new b_2();
    public static final b_2 j_2 = new b_2();
    /** An event that carries a value. */
    public static final class f_2 extends b_2 {
        public final Object a;
        public f_2(Object a) { this.a = a; }
    }
}
