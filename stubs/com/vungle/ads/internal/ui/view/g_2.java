// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal.ui.view;

public class g_2 {
    public static void a(g_2 a) {}
}
