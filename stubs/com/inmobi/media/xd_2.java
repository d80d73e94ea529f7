// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class xd_2 {
    public static void a(int[] a, f3_2 b) {}
}
