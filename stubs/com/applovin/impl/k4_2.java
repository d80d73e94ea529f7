// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class k4_2 {
    public static void b(k4_2 a) {}
    public static void g(k4_2 a, String b) {}
}
