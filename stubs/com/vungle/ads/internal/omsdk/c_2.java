// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal.omsdk;

public class c_2 {
    public static void a(c_2 a) {}
}
