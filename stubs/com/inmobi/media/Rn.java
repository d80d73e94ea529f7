// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class Rn {
    public static void g(org.xmlpull.v1.XmlPullParser a, Rn b) {}
}
