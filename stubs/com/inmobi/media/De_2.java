// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class De_2 {
    public static Object b(De_2 a) { return null; }
}
