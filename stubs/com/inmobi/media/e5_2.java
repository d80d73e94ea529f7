// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class e5_2 {
    public static void a(e5_2 a) {}
}
