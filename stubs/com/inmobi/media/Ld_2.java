// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class Ld_2 {
    public static Object a(Ld_2 a) { return null; }
    public static Object b(Ld_2 a) { return null; }
    public static Object d(Ld_2 a) { return null; }
    public static Object e(Ld_2 a) { return null; }
}
