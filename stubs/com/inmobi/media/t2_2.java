// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class t2_2 {
    public static void a(t2_2 a) {}
    public static void b(t2_2 a) {}
    public static void f(t2_2 a) {}
}
