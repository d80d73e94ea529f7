// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class Hd_2 {
    public static Object a(Hd_2 a, com.inmobi.ads.InMobiAdRequestStatus b, com.inmobi.ads.InMobiNative c) { return null; }
    public static Object d(Hd_2 a, com.inmobi.ads.InMobiNative b) { return null; }
    public static Object g(Hd_2 a, com.inmobi.ads.InMobiNative b) { return null; }
}
