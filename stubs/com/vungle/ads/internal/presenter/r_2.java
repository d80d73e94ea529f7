// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal.presenter;

public class r_2 {
    public static void e(r_2 a) {}
}
