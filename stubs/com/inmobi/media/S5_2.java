// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class S5_2 {
    public static Object a(S5_2 a, Throwable b) { return null; }
}
