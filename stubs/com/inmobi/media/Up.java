// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class Up {
    public static void a(android.view.View a, Mj_2 b) {}
    public static void b(android.view.View a, Mj_2 b) {}
}
