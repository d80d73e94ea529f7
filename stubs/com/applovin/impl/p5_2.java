// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl;

public class p5_2 {
    public static void e(p5_2 a, o3_2 b) {}
}
