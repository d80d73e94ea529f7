// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class n1_2 {
    public static void b(n1_2 a) {}
    public static Object d(n1_2 a) { return null; }
}
