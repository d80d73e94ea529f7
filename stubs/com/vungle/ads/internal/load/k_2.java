// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal.load;

public class k_2 {
    public static void a(l_2 a, com.vungle.ads.internal.model.j3_2 b, com.vungle.ads.internal.network.o_2 c) {}
    public static void a(l_2 a, Throwable b) {}
}
