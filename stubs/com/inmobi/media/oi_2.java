// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class oi_2 {
    public static void a(Object a, android.view.View b) {}
    public static void b(Object a, android.view.View b) {}
    public static void c(Object a, android.view.View b) {}
    public static void d(Object a, android.view.View b) {}
    public static void g(Object a, android.view.View b) {}
}
