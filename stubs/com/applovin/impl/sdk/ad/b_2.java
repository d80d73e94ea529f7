// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk.ad;

public class b_2 {
    public static Object a(b_2 a, com.applovin.impl.m5_2 b) { return null; }
    public static Object p(com.applovin.impl.m5_2 a) { return null; }
}
