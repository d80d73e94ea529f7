// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class Oq {
    public static Object a(android.view.View a, Nq b) { return null; }
}
