// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class d2_2 {
    public static void D(d2_2 a) {}
    public static void I(d2_2 a) {}
    public static void J(d2_2 a) {}
}
