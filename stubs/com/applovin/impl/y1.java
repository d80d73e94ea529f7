// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class y1 {
    public static void a(y1 a, com.applovin.impl.b_2 b, x4_2 c) {}
    public static void c(y1 a, String b) {}
    public static void i(com.applovin.impl.adview.g_2 a, Runnable b) {}
    public static void j(com.applovin.impl.adview.g_2 a, Runnable b) {}
}
