// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class Xn {
    public static Object c(Xn a) { return null; }
    public static Object o(Xn a) { return null; }
}
