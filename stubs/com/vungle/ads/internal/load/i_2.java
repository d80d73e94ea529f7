// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal.load;

public class i_2 {
    public static void i(i_2 a) {}
}
