// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class q8_2 {
    public static void c(q8_2 a) {}
    public static void f(q8_2 a, String b) {}
}
