// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class c3_2 {
    public static Object u(m5_2 a) { return null; }
}
