// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class P6_2 {
    public static Object b() { return null; }
    public static Object c() { return null; }
    public static Object d() { return null; }
    public static Object f() { return null; }
}
