// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class kb_2 {
    public static void a(kb_2 a, com.inmobi.ads.AdMetaInfo b) {}
    public static void b(kb_2 a) {}
    public static void b(kb_2 a, com.inmobi.ads.AdMetaInfo b) {}
}
