// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class Pm {
    public static void a(n1_2 a, Pm b, com.inmobi.ads.InMobiAdRequestStatus c) {}
    public static void b(Pm a) {}
    public static void c(Pm a) {}
}
