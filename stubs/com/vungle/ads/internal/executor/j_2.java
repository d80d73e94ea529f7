// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal.executor;

public class j_2 {
    public static void b(j_2 a) {}
    public static void c(j_2 a) {}
}
