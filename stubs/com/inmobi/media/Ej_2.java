// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class Ej_2 {
    public static Object A() { return null; }
    public static Object b(Ej_2 a) { return null; }
    public static Object c(Ej_2 a) { return null; }
    public static void d(Ej_2 a, String b) {}
}
