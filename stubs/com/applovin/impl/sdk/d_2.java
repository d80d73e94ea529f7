// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk;

public class d_2 {
    public static void a(d_2 a, com.applovin.impl.sdk.ad.b_2 b, d_2.b_2 c) {}
    public static void b(d_2 a, java.io.File b, d_2.c_2 c, d_2.a_2 d) {}
    public static class a_2 {}
    public static class b_2 {}
    public static class c_2 {}
}
