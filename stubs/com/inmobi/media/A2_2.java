// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class A2_2 {
    public static void a(A2_2 a, int b) {}
    public static void a(A2_2 a, com.inmobi.ads.AdMetaInfo b) {}
    public static void b(A2_2 a, com.inmobi.ads.AdMetaInfo b) {}
}
