// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class j1_2 {
    public static void a(n1_2 a, X_2 b) {}
}
