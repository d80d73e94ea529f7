// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class Rk {
    public static Object c(Rk a) { return null; }
    public static Object d(Rk a) { return null; }
    public static Object e(Rk a) { return null; }
    public static Object f(Rk a) { return null; }
    public static Object h(Rk a) { return null; }
    public static Object n(Rk a) { return null; }
    public static Object p(Rk a) { return null; }
    public static Object s(Rk a) { return null; }
}
