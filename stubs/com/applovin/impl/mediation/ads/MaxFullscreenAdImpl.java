// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.mediation.ads;

public class MaxFullscreenAdImpl {
    public static class b_2 {
        public static void b(b_2 a, com.applovin.impl.g3_2 b, com.applovin.mediation.MaxAd c) {}
        public static void e(b_2 a, com.applovin.impl.g3_2 b) {}
    }
}
