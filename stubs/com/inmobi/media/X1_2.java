// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class X1_2 {
    public static void a(android.content.Context a, X1_2 b) {}
}
