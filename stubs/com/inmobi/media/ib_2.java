// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class ib_2 {
    public static void a(ib_2 a) {}
    public static void b(ib_2 a) {}
    public static void c(ib_2 a) {}
    public static Object d(ib_2 a) { return null; }
    public static void e(ib_2 a) {}
}
