// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class j_2 {
    public static void a(j_2 a, j_2.b_2 b, String c, String d) {}
    public static class b_2 {}
}
