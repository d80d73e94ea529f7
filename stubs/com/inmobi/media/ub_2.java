// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class ub_2 {
    public static void a(ub_2 a) {}
    public static void c(ub_2 a) {}
    public static void c(ub_2 a, String b) {}
    public static void e(ub_2 a, String b, String c) {}
}
