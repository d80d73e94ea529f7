// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class hc_2 {
    public static void a(ic_2 a, X_2 b) {}
}
