// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class f2_2 {
    public static void E(f2_2 a) {}
    public static void G(f2_2 a) {}
    public static void H(f2_2 a) {}
}
