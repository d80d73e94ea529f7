// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class q4_2 {
    public static void n(q4_2 a) {}
    public static void p(q4_2 a) {}
    public static void q(q4_2 a) {}
    public static void r(q4_2 a) {}
}
