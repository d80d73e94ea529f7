// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.adview;

public class a_2 {
    public static void k(a_2 a) {}
    public static void l(a_2 a) {}
    public static void o(a_2 a, com.applovin.sdk.AppLovinAd b) {}
    public static void p(a_2 a) {}
    public static void t(a_2 a) {}
}
